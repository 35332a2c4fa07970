/*
 * Turns network result messages into typed callbacks, on top of the dialog messages handled by
 * DialogHandler. The superclass runs first, so what values 1 and 2 show or dismiss the dialog and
 * then also reach mHandleMessage through the default branch. Values 3, 4 and 5 map to the success,
 * fail and error handlers; any other value goes only to mHandleMessage.
 */
package cn.alrolix.base.util;

import android.os.Message;

import cn.alrolix.base.tool.Logger;

/**
 * 功能描述：网络处理
 */

public abstract class BaseHandler<T> extends DialogHandler
{
    public static final int success = 3;            // 服务器成功
    public static final int fail = 4;               // 服务器请求失败
    public static final int error = 5;              // 服务器错拉

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
		switch (msg.what)
		{
			case success:
				if (msg.obj != null) {
					try {
						// The cast to T is unchecked, so a wrong type only fails inside the
						// subclass; that error, or any other from the handler, is printed and
						// logged, not rethrown.
						handleSuccessMessage((T) msg.obj);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.e("BaseHandler", e.getMessage());
					}
				} else {
					handleSuccessMessage(null);
				}
				return;
			case fail:
				if (msg.obj == null) {
					handleFailMessage("");
				} else {
					try {
						// A non-String obj throws ClassCastException here and is passed on as an
						// empty message.
						handleFailMessage((String) msg.obj);
					} catch (Exception e) {
						handleFailMessage("");
					}
				}
				break;
			case error:
				if (msg.obj == null) {
					handleErrorMessage("");
				} else {
					try {
						handleErrorMessage((String) msg.obj);
					} catch (Exception e) {
						handleErrorMessage("");
					}
				}
				break;
			default:
				mHandleMessage(msg);
				return;
        }
    }
//---------------------其他功能扩展抽象方法-----------------------------
    /** 处理其他的功能   ------------*/
    protected abstract void mHandleMessage(Message msg);

    protected abstract void handleSuccessMessage(T data);

    protected abstract void handleFailMessage(String result);

    protected void handleErrorMessage(String result) {
    }

}
