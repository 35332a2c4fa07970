/*
 * Reads and writes strings in the private preferences file "jwcx". Each getInstance returns a new
 * wrapper over the same SharedPreferences, so no state lives in the wrapper.
 */
package cn.alrolix.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
	public static final String PREFS_NAME = "jwcx";
	private final SharedPreferences mSharedPreferences;

	private SharedPreferenceUtil(Context context) {
		// Uses the application context so the wrapper never holds on to an Activity.
		mSharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferenceUtil getInstance(Context context) {
		return new SharedPreferenceUtil(context);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so a read made right afterwards, even after a restart, sees
		// the value.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		// A missing key gives "", which StringUtil.isNotEmpty treats as no value, as App does for
		// the saved user.
		return mSharedPreferences.getString(key, "");
	}
}
