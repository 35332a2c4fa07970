/*
 * Page paths for the home, route and user tabs, plus the app's display name.
 */
package cn.alrolix.jwcx.config;

/**
 * 
 * @Description: h5地址
 * @ClassName: WebPageConfig
 */
public class WebPageConfig {

	public static final String HOMEPAGE_HOME = "/public/thirdpart/company/jingweichuxing/jingweichuxing-appindex.html";//首页
	
	public static final String HOMEPAGE_ROUTE = "/public/thirdpart/company/jingweichuxing/userschedule.html";//路线
	
	public static final String HOMEPAGE_USER = "/public/thirdpart/company/jingweichuxing/home-page-user.html";//我的
	
	public static final String APP_NAME="经纬出行";

}
