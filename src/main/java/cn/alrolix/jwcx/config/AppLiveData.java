/*
 * Static, process-wide app state: version name, login flag and the logged-in user.
 */
package cn.alrolix.jwcx.config;

import cn.alrolix.jwcx.bean.VipUser;

public class AppLiveData {

	/**
	 * 当前版本名称
	 */
	public static String versionName = "1.0";

	/**
	 * 是否登录
	 */
	public static boolean isLogin = false;
	/**
	 * 登录的用户信息*
	 */
	public static VipUser user;

}
