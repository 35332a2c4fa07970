/*
 * Implements press-twice-to-exit: the first call shows a toast and sets a flag, and a second call
 * within two seconds finishes the activity. The flag and its Handler are static, so all callers
 * share the state.
 */
package cn.alrolix.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ExitUtil {

	private static boolean isExit = false;
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					isExit = false;
					break;

				default:
					break;
			}
		}
	};

	public static void Exit(Context context) {
		// context must be an Activity, because a second press casts it in order to finish it.
		if (!isExit) {
			isExit = true;
			Toast.makeText(context, "再按一次 退出程序", Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			((Activity) context).finish();
		}
	}
}
