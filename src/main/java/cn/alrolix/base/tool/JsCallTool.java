/*
 * Exposes native actions to JavaScript running in a WebView; each @JavascriptInterface method can
 * be called from page script. Bridge calls arrive off the main thread, so the methods that touch
 * views or start activities post their work through currentActivity.runOnUiThread. getVersion,
 * copywechatcode and setUserLogin run on the calling thread. Nearly every method depends on
 * currentActivity, which is set only when the constructor receives a BaseActivity; otherwise those
 * calls return without effect. Login state is shared with the rest of the app through AppLiveData
 * and the "user" preference entry.
 */
package cn.alrolix.base.tool;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import cn.alrolix.base.ui.BaseActivity;
import cn.alrolix.base.ui.BaseWebActivity;
import cn.alrolix.base.util.GsonUtil;
import cn.alrolix.base.util.SharedPreferenceUtil;
import cn.alrolix.base.util.StringUtil;
import cn.alrolix.jwcx.bean.VipUser;
import cn.alrolix.jwcx.config.AppLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public  class JsCallTool {
	/**
	 * Kept even when it is not a BaseActivity; getVersion and the startNewPage overloads read it
	 * directly.
	 */
	protected Context mContext;
	/**
	 * Null unless the constructor's context is a BaseActivity. It also receives
	 * startActivityForResult calls, so results come back to this activity.
	 */
	protected BaseActivity currentActivity;
	/**
	 * Used here only as the log tag for setUserLogin failures.
	 */
	public static final String JsCallNativeTag = "jscallwindow";

	public JsCallTool(Context c) {
		mContext = c;
		if (mContext != null && mContext instanceof BaseActivity){
			currentActivity = (BaseActivity)mContext;
		}
	}

	/**
	 * Posts the launch to the UI thread. A null intent or a missing activity drops the request
	 * without notice.
	 */
	protected void thisStartActivity(Intent intent){
		if (intent != null && currentActivity != null){
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentActivity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Same as thisStartActivity, but the result is routed back to currentActivity under
	 * requestCode.
	 */
	protected void thisStartActivityForResult(Intent intent, int requestCode){
		if (intent != null && currentActivity != null){
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentActivity.startActivityForResult(intent,  requestCode);
				}
			});
		}

	}

	/**
	 * Returns the installed versionName, or "" when there is no context or the package lookup
	 * fails.
	 */
	@JavascriptInterface
	public String getVersion() {
		String version = "";
		if (mContext == null) {
			return version;
		}
		try {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			version = packageInfo.versionName;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}


	/**
	 * Puts copyString on the system clipboard through the text-only setText call, replacing
	 * whatever was there.
	 */
	@JavascriptInterface
	public void copywechatcode(String copyString) {
		if (currentActivity == null){
			return;
		}
		ClipboardManager manager = (ClipboardManager) currentActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(copyString);
	}

	/**
	 * Finishes the hosting activity on the UI thread.
	 */
	@JavascriptInterface
	public void finshCurPage() {
		if (currentActivity == null){
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				currentActivity.finish();
			}
		});
	}



	/**
	 * Behaves the same as setWindowTitle: both set the activity title on the UI thread.
	 */
	@JavascriptInterface
	public void setTitle(final String title) {
		if (currentActivity == null){
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (currentActivity != null){
					currentActivity.setTitle(title);
				}

			}
		});
	}

	/**
	 * A null or empty string logs the user out: the in-memory user and the isLogin flag are
	 * cleared, the stored "user" entry is emptied and all WebView cookies are removed. Any other
	 * string is parsed as a VipUser JSON object; the object goes to AppLiveData and the raw string
	 * is stored under "user".
	 */
	@JavascriptInterface
	public void setUserLogin(String userInfo){
		VipUser user;
		try {
			if (StringUtil.isEmpty(userInfo)){
				AppLiveData.user=null;
				SharedPreferenceUtil.getInstance(currentActivity).putString("user","");
				AppLiveData.isLogin = false;
				CookieManager.getInstance().removeAllCookie();
			}else{
				// Parsing comes first. If it throws, the catch below only logs, and neither
				// AppLiveData nor the stored entry changes.
				user = GsonUtil.GsonToBean(userInfo,VipUser.class);
				AppLiveData.user=user;
				SharedPreferenceUtil.getInstance(currentActivity).putString("user",userInfo);
				AppLiveData.isLogin = true;
			}
		}catch(Exception e){
			Logger.e(JsCallNativeTag,e.getMessage());
		}
	}

	@JavascriptInterface
	public void setWindowTitle(final String title) {
		if (currentActivity == null){
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (currentActivity != null){
					currentActivity.setTitle(title);
				}

			}
		});
	}

	/**
	 * Opens the dialer with the number filled in; ACTION_DIAL does not place the call itself.
	 * Hyphens are removed, so "12-34-56" becomes tel:123456. A missing dialer or any other launch
	 * failure is printed and ignored.
	 */
	@JavascriptInterface
	public void callNumber(final String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) {
			return;
		}
		if (currentActivity == null) {
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phoneNum.replace("-","")));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					currentActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Hands any non-empty URI to the system through ACTION_VIEW, so the app that handles it
	 * depends on its scheme; empty input is ignored.
	 */
	@JavascriptInterface
	public void openBrowser(String url) {
		if (currentActivity == null) {
			return;
		}
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			thisStartActivity(intent);
		}
	}

	/**
	 * Only the fully qualified name of BaseWebActivity passes the check; any other classname does
	 * nothing. pros is read as a JSON object of string pairs, and each pair is copied into the
	 * intent as an extra. Malformed JSON or a failed class lookup is printed and swallowed.
	 */
	@JavascriptInterface
	public void gotoDetailPage(String classname, String pros) {
		if (TextUtils.isEmpty(classname)) {
			return;
		}
		if (currentActivity == null) {
			return;
		}
		try {
			// 网页只能打开网页详情页
			if (BaseWebActivity.class.getName().equals(classname)) {
				Intent intent = new Intent(currentActivity,
						Class.forName(classname));
				Map<String, String> params = new Gson().fromJson(pros,
						new TypeToken<Map<String, String>>() {
						}.getType());
				if (params != null && params.size() > 0) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						intent.putExtra(entry.getKey(), entry.getValue());
					}
				}
				thisStartActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens dataURl in a new BaseWebActivity under the extra "url"; the intent is built from
	 * mContext, not currentActivity.
	 */
	@JavascriptInterface
	public void startNewPage(final String dataURl) {
		if (TextUtils.isEmpty(dataURl)) {
			return;
		}
		if (currentActivity == null) {
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mContext,
						BaseWebActivity.class);
				intent.putExtra("url", dataURl);

				currentActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Like the one-argument version, plus the extra show=1. opentype "1" or "2" launches for a
	 * result with request code 501 or 502, so the page's result reaches currentActivity. Any other
	 * value, including null, starts the page without a result.
	 */
	@JavascriptInterface
	public void startNewPage(final String dataURl, final String opentype) {
		if (TextUtils.isEmpty(dataURl)) {
			return;
		}
		if (currentActivity == null) {
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mContext,
						BaseWebActivity.class);
				intent.putExtra("url", dataURl);
				intent.putExtra("show", 1);
				if ("1".equals(opentype)) {
					currentActivity.startActivityForResult(intent, 501);
				} else if ("2".equals(opentype)) {
					currentActivity.startActivityForResult(intent, 502);
				} else {
					currentActivity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Makes the title bar visible on the UI thread.
	 */
	@JavascriptInterface
	public void showWindowNavBar() {
		if (currentActivity == null) {
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (currentActivity != null){
					currentActivity.showTitleBar(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Hides the title bar; with showstyle "1" it also calls setFitsSystemWindows(false) on the
	 * activity.
	 */
	@JavascriptInterface
	public void hideWindowNavBar(final String showstyle) {
		if (currentActivity == null) {
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (currentActivity != null){
					currentActivity.showTitleBar(View.GONE);
					if("1".equals(showstyle)) {
						currentActivity.setFitsSystemWindows(false);
					}
				}
			}
		});
	}

	/**
	 * Only affects a BaseWebActivity, and only whether buttonStr is empty matters: empty hides the
	 * right-hand more image, anything else shows it.
	 */
	@JavascriptInterface
	public void setTitleRightButton(final String buttonStr) {
		if (currentActivity == null) {
			return;
		}
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (currentActivity != null && currentActivity instanceof BaseWebActivity){
					if (TextUtils.isEmpty(buttonStr)) {
						currentActivity.showMoreImag(View.GONE);
					} else {
						currentActivity.showMoreImag(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Unlike startNewPage, url is not checked for emptiness, and title is passed as an extra as
	 * well.
	 */
	@JavascriptInterface
	public void openNewWebView(final String title, final String url) {
		if (currentActivity == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(currentActivity, BaseWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		thisStartActivity(intent);
	}

	/**
	 * A BaseWebActivity handles the close itself. Any other activity returns dataString to its
	 * caller under the extra "setjsdata" with RESULT_OK, then finishes.
	 */
	@JavascriptInterface
	public void closeWindowAndSetResult(final String dataString) {
		if (currentActivity == null) {
			return;
		}
		if (currentActivity instanceof BaseWebActivity) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((BaseWebActivity) currentActivity).closeWindowAndSetResult(dataString);
				}
			});
		} else {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("setjsdata", dataString);
					currentActivity.setResult(Activity.RESULT_OK, intent);
					currentActivity.finish();
				}
			});
		}
	}
}
