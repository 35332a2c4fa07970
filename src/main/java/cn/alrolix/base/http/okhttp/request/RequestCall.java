/*
 * A single request: the built Request, its id, and one Call from the shared client.
 * execute(callback) runs it asynchronously through OkHttpUtils with main-thread delivery, while
 * execute() blocks and returns the raw Response. An OkHttp Call runs only once, so only one of the
 * two may be used per RequestCall.
 */
package cn.alrolix.base.http.okhttp.request;

import cn.alrolix.base.http.okhttp.OkHttpUtils;
import cn.alrolix.base.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次请求：execute(callback) 异步执行，execute() 同步执行
 */
public class RequestCall {
	private final Request request;
	private final int id;
	private final Call call;

	public RequestCall(Request request, int id) {
		this.request = request;
		this.id = id;
		// The Call is created here rather than at execute time, so cancel and isCanceled work even
		// before the request starts.
		this.call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
	}

	public void execute(Callback callback) {
		OkHttpUtils.getInstance().execute(this, callback);
	}

	/**
	 * Blocks the calling thread with no main-thread delivery; the caller must close the Response.
	 */
	public Response execute() throws IOException {
		return call.execute();
	}

	public void cancel() {
		// If the call was enqueued, OkHttpUtils then reports the cancellation through onError.
		call.cancel();
	}

	public boolean isCanceled() {
		return call.isCanceled();
	}

	public Call getCall() {
		return call;
	}

	public Request getRequest() {
		return request;
	}

	public int getId() {
		return id;
	}
}
