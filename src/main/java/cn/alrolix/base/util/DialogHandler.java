/*
 * Handler that maps message code 1 to dialogShow and 2 to dialogDissmiss, passing obj as String
 * text. EndHandle's dialog helpers send these codes, and other codes are ignored here.
 */
package cn.alrolix.base.util;

import android.os.Handler;
import android.os.Message;

public abstract class DialogHandler extends Handler{


	public static final int dialogShow = 1;
	public static final int dialogDissmiss = 2;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what)
		{
			case dialogShow:
				dialogShow((String)msg.obj);
				break;
			case dialogDissmiss:
				dialogDissmiss((String)msg.obj);
				break;
			default:
				break;
		}
	}

	protected abstract void dialogDissmiss(String result);

	protected abstract void dialogShow(String result);
}
