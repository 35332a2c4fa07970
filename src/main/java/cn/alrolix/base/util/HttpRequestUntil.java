/*
 * Builds the shared headers and parameters that EndHandle sends with every request. Headers carry
 * the client type and the logged-in user's token, or an empty token when no user is set.
 * Parameters always start with a token entry holding a JSON string of client type, an empty client
 * token and the app version, and caller values are merged on top.
 */
package cn.alrolix.base.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.alrolix.jwcx.config.AppLiveData;

import com.just.agentweb.sample.app.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequestUntil {

	public static Map<String, String> getHttpHeader() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Accept", "application/json,");
		map.put("Accept-Encoding", "UTF-8");
		map.put("clienttype", "android");
		//不是所有的地方都登录的，有登录则传，没有则使用空字符串
		String clienttoken = "";
		if (AppLiveData.user != null)
		{
			clienttoken = AppLiveData.user.getClienttoken();
		}
		map.put("clienttoken", clienttoken);
		return map;
	}


	public static Map<String, String> getParams(Map<String, String> params) {
		Map<String, String> defaultParams = getDefaultParams();
		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				// Caller entries go in after the default, so a caller key "token" replaces the
				// generated one; keys and values pass through StringUtil.getString.
				defaultParams.put(StringUtil.getString(key), StringUtil.getString(params.get(key)));
			}
		}
		return defaultParams;
	}

	public static Map<String, String> getDefaultParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", makeToken());
		return params;
	}
	/**
	 * 注释内容:登录后需要添加的数据信息
	 */
	public static String makeToken() {
		String clienttype = "android";
		String clienttoken = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("clienttype", clienttype);
			// clienttoken here is always empty; the logged-in token is sent only in the header.
			jsonObject.put("clienttoken", clienttoken);
			jsonObject.put("version",getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 版本号
	 *
	 * @return
	 */
	public static String getVersionName() {
		String versionName = "1.0";
		// Uses the cached AppLiveData.versionName when set; otherwise it reads the name from the
		// package manager and caches it, keeping "1.0" if the lookup throws.
		if (StringUtil.isNotEmpty(AppLiveData.versionName)) {
			versionName = AppLiveData.versionName;
		} else {
			try {
				PackageManager manager = App.getInstance().getApplicationContext().getPackageManager();
				PackageInfo info = manager.getPackageInfo(App.getInstance().getApplicationContext().getPackageName(), 0);
				versionName = info.versionName;
				AppLiveData.versionName = versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}
}
