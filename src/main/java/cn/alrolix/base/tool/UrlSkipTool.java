/*
 * Routes a URL-like string to an activity. skipOneURL sends http and https links to
 * BaseWebActivity. For the custom scheme, the part after "://" and before "?" is a key that
 * getClassNameFromKey resolves through urlActivityMap to a class name. The query part goes through
 * parseParams into string extras, and the skipOneActivity overloads, by class name or Class
 * object, start the activity with or without them. Launch failures are printed and swallowed
 * rather than thrown.
 */
package cn.alrolix.base.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.alrolix.base.ui.BaseWebActivity;
import cn.alrolix.base.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlSkipTool {

	public static final String PACKAGENAME = "cn.alrolix.jwcx";
	/**
	 * Maps route keys to fully qualified activity class names for Class.forName. It is public and
	 * mutable; getClassNameFromKey reads it.
	 */
	public static Map<String, String> urlActivityMap = new HashMap<>();

	/**
	 * Null context or empty input is ignored.
	 */
	public static void skipOneURL(Context mContext, String dataURl){
		if (mContext == null || StringUtil.isEmpty(dataURl)){
			return ;
		}
		int maohao = dataURl.indexOf(":");
		int wenhao = dataURl.indexOf("?");
		// With no colon, or a colon at index 0, there is no scheme and nothing happens. The scheme
		// comparison is case-sensitive.
		if (maohao > 0){
			String head = dataURl.substring(0, maohao);
			if ("http".equals(head) || "https".equals(head)){
				Intent intent = new Intent(mContext,BaseWebActivity.class);
				intent.putExtra("url",dataURl);
				mContext.startActivity(intent);
			}
			else if ("bus365-sw".equals(head)) {
				String className = null, paramString = null;
				if (wenhao <= 0) {
					className = dataURl.substring(maohao + 3);
				} else {
					className = dataURl.substring(maohao + 3, wenhao);
					paramString = dataURl.substring(wenhao + 1);
				}

				// Keys that resolve to null or empty are dropped silently.
				if (!StringUtil.isEmpty(className)) {
					String realClassName = getClassNameFromKey(className);
					if (!StringUtil.isEmpty(realClassName)) {
						if (StringUtil.isEmpty(paramString)) {
							skipOneActivity(mContext, realClassName);
						} else {
							skipOneActivity(mContext, realClassName, paramString);
						}
					}
				}
			}
		}
	}


	/**
	 * Returns "" for a null or empty key; otherwise it returns the mapped value, which is null
	 * when the key is absent. A null map is recreated, and an empty one triggers
	 * initKeyToActivityMap before the lookup.
	 */
	public static String getClassNameFromKey(String keyWord){
		String reString = "";
		if (keyWord != null && keyWord.length() > 0) {
			if (urlActivityMap == null){
				urlActivityMap = new HashMap<>();
			}
			if (urlActivityMap.size() <= 0){
				initKeyToActivityMap();
			}
			reString = urlActivityMap.get(keyWord);
		}
		return reString;

 	}

	private static void  initKeyToActivityMap() {
		urlActivityMap.clear();
	}



	/**
	 * Resolves the name by reflection; an unknown class or a failed launch is printed and ignored.
	 */
	public static void skipOneActivity(Context mContext, String className) {
		try {
			Intent intent = new Intent(mContext, Class.forName(className));
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies every map entry into the intent as a string extra before launching.
	 */
	public static void skipOneActivity(Context mContext, String className, Map<String, String> stringMap) {
		try {
			Intent intent = new Intent(mContext, Class.forName(className));
			if (stringMap != null && stringMap.size() > 0) {
				for (Map.Entry<String, String> entry : stringMap.entrySet()) {
					intent.putExtra(entry.getKey(), entry.getValue());
				}
			}
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches without extras when paramString is empty or yields no pairs.
	 */
	@SuppressWarnings("unchecked")
	public static void skipOneActivity(Context mContext, String className, String paramString) {
		if (mContext == null || className == null) {
			return;
		}
		if (StringUtil.isEmpty(paramString)) {
			skipOneActivity(mContext, className);
		} else {
			Map<String, String> stringMap = parseParams(paramString);
			if (stringMap == null || stringMap.size() <= 0) {
				skipOneActivity(mContext, className);
			} else {
				skipOneActivity(mContext, className, stringMap);
			}
		}
	}

	/**
	 * Class-object counterpart of the overload above, with the same fallbacks.
	 */
	@SuppressWarnings("unchecked")
	public static void skipOneActivity(Context mContext, Class<? extends Activity> activity, String paramString) {
		if (mContext == null || activity == null) {
			return;
		}
		if (StringUtil.isEmpty(paramString)) {
			skipOneActivity(mContext, activity);
		} else {
			Map<String, String> stringMap = parseParams(paramString);
			if (stringMap == null || stringMap.size() <= 0) {
				skipOneActivity(mContext, activity);
			} else {
				skipOneActivity(mContext, activity, stringMap);
			}
		}
	}

	// 解析参数
	public static Map<String, String> parseParams(String paramString) {
		// Splits on "&" and then on "=", decoding both sides as UTF-8; for example "a=1&b&c=x%20y"
		// yields {a=1, c=x y}. A piece without "=" is skipped, and only the first two "=" parts
		// count, so "k=v=w" keeps v. A later duplicate key overwrites an earlier one, and a pair
		// that fails to decode is dropped. Returns null only for null input.
		Map<String, String> stringMap = null;
		if (paramString != null) {
			String[] params = paramString.split("&");
			if (params != null && params.length > 0) {
				stringMap = new HashMap<>();
				for (int ii = 0; ii < params.length; ii++) {
					String param = params[ii];
					String[] paramSp = StringUtil.getString(param).split("=");
					if (paramSp != null && paramSp.length >= 2) {
						try {
							stringMap.put(URLDecoder.decode(paramSp[0], "UTF-8"), URLDecoder.decode(paramSp[1], "UTF-8"));
						} catch (UnsupportedEncodingException | IllegalArgumentException e) {
						}
					}
				}

			}
		}
		return stringMap;
	}

	/**
	 * Launch failures are printed and ignored.
	 */
	public static void skipOneActivity(Context mContext, Class<? extends Activity> activity) {
		try {
			Intent intent = new Intent(mContext, activity);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each map entry into the intent as a string extra before launching.
	 */
	@SuppressWarnings("unchecked")
	public static void skipOneActivity(Context mContext, Class<? extends Activity> activity, Map<String, String> stringMap) {
		try {
			Intent intent = new Intent(mContext, activity);
			if (stringMap != null && stringMap.size() > 0) {
				for (Map.Entry<String, String> entry : stringMap.entrySet()) {
					intent.putExtra(entry.getKey(), entry.getValue());
				}
			}
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
