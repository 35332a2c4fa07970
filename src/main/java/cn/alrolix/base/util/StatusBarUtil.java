/*
 * Status-bar helpers: make the bar transparent with the content laid out beneath it, switch
 * between dark and light status-bar icons, and judge whether a color is light so a caller can pick
 * the icon mode.
 */
package cn.alrolix.base.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

	/** 状态栏透明，内容延伸到状态栏下 */
	public static void transparencyBar(Activity activity) {
		Window window = activity.getWindow();
		// The translucent flag adds a scrim and blocks setStatusBarColor; clearing it and asking
		// to draw system-bar backgrounds lets the transparent color take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
	}

	/** dark 为 true 时状态栏文字用深色 */
	public static void setStatusBarMode(Activity activity, boolean dark) {
		View decorView = activity.getWindow().getDecorView();
		// Read-modify-write keeps other visibility flags, such as the layout flags set by
		// transparencyBar, instead of overwriting them.
		int flags = decorView.getSystemUiVisibility();
		if (dark) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decorView.setSystemUiVisibility(flags);
	}

	public static boolean isLightColor(int color) {
		// Relative luminance runs from 0 to 1; white gives 1.0 and counts as light, black gives 0
		// and counts as dark.
		return ColorUtils.calculateLuminance(color) >= 0.5;
	}
}
