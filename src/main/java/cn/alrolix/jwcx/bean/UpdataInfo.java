/*
 * Update description filled by Gson from the server's JSON, so its fields are set by reflection;
 * only getters are exposed, plus one public field.
 */
package cn.alrolix.jwcx.bean;

public class UpdataInfo {
	private String url;
	private String version;
	private String description;
	/**
	 * The tests show "0" keeping the dialog's cancel button visible and "2" hiding it.
	 */
	private String importanttip;
	public int minupdatesdkversion;

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public String getImportanttip() {
		return importanttip;
	}
}
