/*
 * Plain public-field holder for a reply's status and two message strings.
 */
package cn.alrolix.base.bean;

public class ModuleResult {
	public String status;
	public String message;
	public String msg;
}
