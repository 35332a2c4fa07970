/*
 * Builds and runs HTTP requests and turns server replies into Handler messages.
 * sendRequestRunnable merges the defaults from HttpRequestUntil and picks POST, PUT or GET. It
 * reports through the NetDataHandle callbacks and keeps a weak reference to each live call so that
 * cancelAll can stop them. requestCall always points at the latest request, which cancel and
 * isCancelled act on. The parsing helpers read a reply's message fields and post success or fail
 * codes for a BaseHandler subclass, and the dialog helpers post the codes that DialogHandler
 * reacts to.
 */
package cn.alrolix.base.util;

import android.os.Handler;
import android.os.Message;

import cn.alrolix.base.bean.ModuleResult;
import cn.alrolix.base.http.okhttp.OkHttpUtils;
import cn.alrolix.base.http.okhttp.callback.StringCallback;
import cn.alrolix.base.http.okhttp.request.RequestCall;
import cn.alrolix.base.tool.Logger;

import com.google.gson.Gson;
import com.just.agentweb.sample.app.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 所有的网络交互都交由此类去完成,
 */
public abstract class EndHandle {

	/**
	 * 保存请求的引用,用于提前取消网络-----------
	 */
	protected RequestCall requestCall;
	/**
	 * Weak references let finished calls be collected; entries are removed only by cancelAll.
	 */
	protected ArrayList<WeakReference<RequestCall>> okNetlist = new ArrayList<WeakReference<RequestCall>>();

	private final int isErr = 200;

	/**
	 * requestMethod 请求方式-------
	 *
	 * @param url            请求地址
	 * @param netDataHandler 数据操作句柄
	 */
	public RequestCall sendRequestRunnable(final int requestMethod,
			final String url,
			final Map<String, String> paramList,
			final NetDataHandle netDataHandler) {
		/** 先执行网络实现方法   */
		netDataHandler.netBefore();

		try
		{
			 // Reset first, so a build failure below leaves it null and the request is neither
			 // reported as failed nor tracked.
			 requestCall = null;
			Logger.i("httpRequest:", url + "\n");
			final Map<String, String> params = HttpRequestUntil.getParams(paramList);
			final Map<String, String> headers = HttpRequestUntil.getHttpHeader();
			// 1 is POST, 2 is PUT, and any other value, such as 0, is GET.
			switch (requestMethod)
			{
				case 1:
					if (params != null)
					{
						// Only POST gets a deviceid, filled with the current time in milliseconds.
						// params is the new map from getParams, so the caller's map is not
						// changed.
						params.put("deviceid", String.valueOf(System.currentTimeMillis()));
					}
					requestCall = OkHttpUtils.post()
							.url(url)
							.headers(headers)
							.params(params)
							.build();
					break;
				case 2:
					requestCall = OkHttpUtils.put()
							.url(url)
							.headers(headers)
							.params(params)
							.build();
					break;
				default:
					requestCall = OkHttpUtils.get()
							.url(url)
							.headers(headers)
							.params(params)
							.build();
					break;
			}

			// onError reports the failure text and then also calls the no-argument noDataHanle;
			// onResponse hands over the raw body before logging it.
			requestCall.execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					Logger.i("httpResult:", url + ":\n" + e.getMessage());
					if (netDataHandler != null)
					{
						netDataHandler.noDataHanle(e.getMessage());
						netDataHandler.noDataHanle();
					}
				}

				@Override
				public void onResponse(String response, int id) {
					if (netDataHandler != null)
					{
						netDataHandler.netSuccessHanle(response);
					}
					// 在这里记录打印日志,不然可以统一显示,
					Logger.i("httpResult:", url + ":\n" + response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Only a failure after the call was built and not cancelled reaches noDataHanle.
			if (requestCall != null && !requestCall.isCanceled())
			{
				if (netDataHandler != null)
				{
					netDataHandler.noDataHanle();
				}
			}
		}
		if (requestCall != null && !requestCall.isCanceled())
		{
			okNetlist.add(new WeakReference<RequestCall>(requestCall));
		}
		// May be null when building the request failed.
		return requestCall;
	}

	public void cancel(boolean mayInterruptIfRunning) {
		if (requestCall != null)
		{
			// Acts only on the most recent request; earlier ones keep running unless cancelAll is
			// used.
			requestCall.cancel();
		}
	}

	public void cancelAll(boolean mayInterruptIfRunning) {
		if (okNetlist != null && okNetlist.size() > 0)
		{
			for (Iterator<WeakReference<RequestCall>> iterator = okNetlist.iterator(); iterator.hasNext(); )
			{
				RequestCall call = iterator.next().get();
				if (call != null)
				{
					call.cancel();
				}
				// Every entry is removed, whether or not its call was still reachable, so the list
				// is empty afterwards.
				iterator.remove();
			}
		}
	}

	public boolean isCancelled() {
		// Before any request has been made, this reports true.
		return requestCall != null ? requestCall.isCanceled() : true;
	}

	public void dialogDismiss(Handler hd,String result) {
		if (hd == null)
		{
			return;
		}
		// obtainMessage binds the message to hd, and the text goes in obj for DialogHandler to
		// read.
		Message mes = hd.obtainMessage();
		mes.obj = result;
		mes.what = DialogHandler.dialogDissmiss;
		hd.sendMessage(mes);
	}

	public void dialogShow(Handler hd,String result) {
		if (hd == null)
		{
			return;
		}
		Message mes = hd.obtainMessage();
		mes.obj = result;
		mes.what = DialogHandler.dialogShow;
		hd.sendMessage(mes);
	}
	public void dialogDismiss(Handler hd) {
		if (hd == null)
		{
			return;
		}
		Message mes = hd.obtainMessage();
		// Sends an empty string, not null, as the text.
		mes.obj = "";
		mes.what = DialogHandler.dialogDissmiss;
		hd.sendMessage(mes);
	}

	public void dialogShow(Handler hd) {
		if (hd == null)
		{
			return;
		}
		Message mes = hd.obtainMessage();
		mes.obj = "";
		mes.what = DialogHandler.dialogShow;
		hd.sendMessage(mes);
	}

	public void toastServerError()
	{
		App.getInstance().toast("网络繁忙，请稍后尝试~");
	}

	/**
	 * 方法描述: 订单提交成功 {"message":"保存成功","success":"true","obj":"订单号：12345678"}
	 *                         / obj: obj:有验证有返回结果 obj:null 返回为空
	 * 但 message 有接口错误提示处理
	 * 用与绝大多数功能的返回处理的解析
	 */
	protected void commitMessageHanler(Handler mHandler, String response, int success, int fail) {
		try {
			// Any object with both message and success fields counts as success: the success code
			// is posted with message as obj, and message is toasted, whatever the success field
			// holds.
			JSONObject jo = new JSONObject(response);
			String message = jo.getString("message");
			// 缺少 success 字段时按失败处理
			jo.getString("success");
			Message mes = Message.obtain();
			mes.obj = message;
			mes.what = success;
			mHandler.sendMessage(mes);
			App.getInstance().toast(message);
		} catch (JSONException e) {
			// A reply that is not a JSON object, or lacks either field, goes to failMessageHanle
			// with the fail code.
			failMessageHanle(mHandler, response, fail);
		}
	}



	protected void commitMessageHanlerArry(Handler mHandler, String response, int success, int fail) {
		JSONArray jsonArr;
		JSONObject jo = null;
		try {
			jsonArr = new JSONArray(response);
			for (int i = 0; i < jsonArr.length(); i++) {
				// Only the last element is kept, so for an array ending in
				// {"message":"m","success":"false"} the posted obj is "false" and "m" is toasted.
				jo = (JSONObject) jsonArr.get(i);
			}
			if (jo == null) {
				throw new JSONException("empty array");
			}

			String message = jo.getString("message");
			String orderstatus = jo.getString("success");
			Message mes = Message.obtain();
			mes.obj = orderstatus;
			mes.what = success;
			mHandler.sendMessage(mes);
			//成功则不吐丝，失败则吐出返回信息
			if ("false".equals(orderstatus)) {
				App.getInstance().toast(message);
			}
		} catch (JSONException e) {
			failMessageHanle(mHandler, response, fail);
		}
	}
	/**
		* json 异常返回的状态
	*/
		public String failMessageHanle(Handler mHandler, String response, int fail) {
			String failMessage = null;
			Message mes;
			/** 行为JSONArray------------*/
			try {
				// An array reply is tried first: each element needs key and message, and the
				// messages are joined with no separator, so
				// [{"key":"a","message":"x"},{"key":"b","message":"y"}] gives "xy".
				JSONArray jsonArr = new JSONArray(response);
				String arrayMessage = "";
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jo = jsonArr.getJSONObject(i);
					jo.getString("key");
					String message = jo.getString("message");
					arrayMessage += message;
				}
				failMessage = arrayMessage;
			} catch (Exception e) {
				e.printStackTrace();
				// Anything that does not fit that array shape, including one element missing a
				// field, drops the partial text and is parsed as a single ModuleResult instead.
				failMessage = newFailMessageHandle(response);
			} finally {
				// The fail code is always posted, whichever path set the text.
				mes = Message.obtain();
				mes.obj = failMessage;
				mes.what = fail;
				mHandler.sendMessage(mes);
			}
			return failMessage;
		}

		public String newFailMessageHandle(String response)
		{
			/** 行为json----------*/
			String failMessage = null;
			try {
				Gson gson = new Gson();
				ModuleResult moduleResult = gson.fromJson(response, ModuleResult.class);
				// msg is preferred; message is used only when msg is empty.
				failMessage = StringUtil.getString(moduleResult.msg);
				if (StringUtil.isEmpty(failMessage)) {
					failMessage = StringUtil.getString(moduleResult.message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				failMessage = "服务器开小差了，请稍后再试";
			}
			return failMessage;
		}

		//新的错误状态返回
		public String newFailMessageHandle(Handler mHandler, String response, int fail)
		{
			/** 行为json----------*/
			String failMessage = null;
			Message mes;
			try {
				Gson gson = new Gson();
				// Unlike the one-argument overload, this reads only msg and uses a different
				// fallback text; the fail code is always posted.
				ModuleResult moduleResult = gson.fromJson(response, ModuleResult.class);
				failMessage = StringUtil.getString(moduleResult.msg);
			} catch (Exception e) {
				e.printStackTrace();
				failMessage = "网络繁忙，请稍后尝试";
			} finally
			{
				mes = Message.obtain();
				mes.obj = failMessage;
				mes.what = fail;
				mHandler.sendMessage(mes);
			}
			return failMessage;
		}
}
