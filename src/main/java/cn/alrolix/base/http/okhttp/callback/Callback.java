/*
 * Contract between OkHttpUtils and request callers: onBefore runs on the calling thread,
 * parseNetworkResponse runs on the network thread, and its result or exception reaches onResponse
 * or onError on the main thread.
 */
package cn.alrolix.base.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在网络线程解析，其余在主线程调用
 */
public abstract class Callback<T> {

	public void onBefore(Request request, int id) {
	}

	/**
	 * A no-op by default; FileCallBack posts its progress here on the main thread.
	 */
	public void inProgress(float progress, long total, int id) {
	}

	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
