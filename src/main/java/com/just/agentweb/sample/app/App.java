/*
 * Application startup: publishes the instance, replaces the main host with the one saved by the
 * host switch, and restores the logged-in user from the "user" preference JSON.
 */
package com.just.agentweb.sample.app;

import android.app.Application;
import android.widget.Toast;

import cn.alrolix.base.config.GlobalUrlConfig;
import cn.alrolix.base.http.hostswitch.HostSwithManager;
import cn.alrolix.base.util.GsonUtil;
import cn.alrolix.base.util.SharedPreferenceUtil;
import cn.alrolix.base.util.StringUtil;
import cn.alrolix.jwcx.bean.VipUser;
import cn.alrolix.jwcx.config.AppLiveData;

public class App extends Application {
	private static App mInstance;

	public static App getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance returns non-null once onCreate has begun; before that it
		// returns null.
		mInstance = this;
		// 使用切换后保存的环境
		GlobalUrlConfig.CurrentMainHost = new HostSwithManager(this).getCurrentHost(GlobalUrlConfig.CurrentMainHost);
		// 恢复登录用户
		String user = SharedPreferenceUtil.getInstance(this).getString("user");
		// An absent or empty "user" leaves AppLiveData as it was, so nothing is cleared here.
		if (StringUtil.isNotEmpty(user)) {
			// Malformed JSON makes Gson throw a JsonSyntaxException out of onCreate.
			AppLiveData.user = GsonUtil.GsonToBean(user, VipUser.class);
			AppLiveData.isLogin = true;
		}
	}

	public void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
