/*
 * Logged-in user parsed by Gson from the saved "user" JSON; the tests show clienttoken and userid
 * ending up as clienttoken and thirdusername in page URLs.
 */
package cn.alrolix.jwcx.bean;

public class VipUser {
	private String userid;
	private String clienttoken;

	public String getUserid() {
		return userid;
	}

	public String getClienttoken() {
		return clienttoken;
	}
}
