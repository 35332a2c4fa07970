/*
 * Routes main-thread messages by their what code to the subclass's hooks. END_LOGO goes straight
 * to gotoMainActivity, while each update code casts obj to UpdataInfo and passes it on; if the
 * cast or the hook throws, the trace is printed and gotoMainActivity runs instead. Unknown codes
 * are ignored.
 */
package cn.alrolix.base.util;

import android.os.Handler;
import android.os.Message;

import cn.alrolix.jwcx.bean.UpdataInfo;

public abstract class UpdateHandler extends Handler {
	public static final int NOTE_UPDATE = 11;
	public static final int EQU_UPDATE = 12;
	public static final int END_LOGO = 10;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case END_LOGO:
			gotoMainActivity();
			break;
		case NOTE_UPDATE:
			try {
				UpdataInfo updataInfo = (UpdataInfo) msg.obj;
				noteUpdate(updataInfo);
			} catch (Exception e) {
				e.printStackTrace();
				gotoMainActivity();
			}
			break;
		case EQU_UPDATE:
			try {
				UpdataInfo updataInfo1 = (UpdataInfo) msg.obj;
				equUpdate(updataInfo1);
			} catch (Exception e) {
				e.printStackTrace();
				gotoMainActivity();
			}
			break;
		default:
			break;
		}
	}

	public abstract void gotoMainActivity();

	public abstract void noteUpdate(UpdataInfo updataInfo);

	public abstract void equUpdate(UpdataInfo updataInfo);
}
