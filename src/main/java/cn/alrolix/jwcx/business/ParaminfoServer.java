package cn.alrolix.jwcx.business;

import android.os.Message;

import cn.alrolix.base.config.GlobalUrlConfig;
import cn.alrolix.base.util.BaseHandler;
import cn.alrolix.base.util.EndHandle;
import cn.alrolix.base.util.NetDataHandle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParaminfoServer extends EndHandle {

	/**
	 * 获取展示内容
	 * 
	 * @param code
	 * @param handler
	 */
	public void getUpdateparams(String code, final BaseHandler<String> handler) {
		Map<String, String> paramList = new HashMap<String, String>();
		paramList.put("code", code);
		getUpdateparams(paramList, handler);
	}

	protected void getUpdateparams(Map<String, String> paramList, final BaseHandler<String> handler) {
		// Posts fail with an empty string before the request and on any parse failure, and success
		// with the description.
		sendRequestRunnable(0, GlobalUrlConfig.CurrentMainHost + GlobalUrlConfig.PHONEPARAM, paramList, new NetDataHandle() {

			@Override
			public void netBefore() {
				Message msg = Message.obtain();
				msg.obj = "";
				msg.what = BaseHandler.fail;
				handler.sendMessage(msg);
			}

			@Override
			public void netSuccessHanle(String result) {
				try {
					// Expects a JSON array whose first element is an object with a description
					// field; an empty array or missing field lands in the catch and sends fail.
					JSONArray j = new JSONArray(result);
					JSONObject object = (JSONObject) j.get(0);
					String description = object.getString("description");
					Message msg = Message.obtain();
					msg.obj = description;
					msg.what = BaseHandler.success;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.obj = "";
					msg.what = BaseHandler.fail;
					handler.sendMessage(msg);
				}

			}

			// Does nothing, so the handler gets no further message after the initial fail when
			// no data comes back.
			@Override
			public void noDataHanle() {

			}

		});
	}
}
