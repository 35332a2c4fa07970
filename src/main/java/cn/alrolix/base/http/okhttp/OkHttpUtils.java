/*
 * Central entry point for HTTP calls. It holds one shared OkHttpClient and a Handler bound to the
 * main looper. The static get, post and put methods hand out builders whose build() yields a
 * RequestCall, and that RequestCall's execute(callback) comes back here. execute enqueues the
 * call, then sorts the outcome on OkHttp's thread into cancelled, non-2xx or parsed. It posts
 * onError or onResponse to the main thread, and the response is closed in every one of those
 * paths.
 */
package cn.alrolix.base.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import cn.alrolix.base.http.okhttp.builder.GetBuilder;
import cn.alrolix.base.http.okhttp.builder.PostFormBuilder;
import cn.alrolix.base.http.okhttp.builder.PutBuilder;
import cn.alrolix.base.http.okhttp.callback.Callback;
import cn.alrolix.base.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络请求入口：建造 GET/POST/PUT 请求，异步执行时在主线程回调
 */
public class OkHttpUtils {
	private static OkHttpUtils mInstance;
	private final OkHttpClient mOkHttpClient = new OkHttpClient();
	private final Handler mDelivery = new Handler(Looper.getMainLooper());

	/**
	 * Lazily created under the class lock, so concurrent first calls still share one instance;
	 * RequestCall's constructor calls this, so every Call comes from the same client.
	 */
	public static synchronized OkHttpUtils getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpUtils();
		}
		return mInstance;
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static PutBuilder put() {
		return new PutBuilder();
	}

	public void execute(final RequestCall requestCall, final Callback callback) {
		final int id = requestCall.getId();
		// onBefore runs synchronously on the caller's thread before the call is enqueued; it is
		// not posted to the main thread.
		callback.onBefore(requestCall.getRequest(), id);
		requestCall.getCall().enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendFailResultCallback(call, e, callback, id);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// A call cancelled after its response arrived is still reported as a failure
					// with the text "Canceled!", and the body is never parsed.
					if (call.isCanceled()) {
						sendFailResultCallback(call, new IOException("Canceled!"), callback, id);
					} else if (!response.isSuccessful()) {
						// Any non-2xx status becomes an IOException; a 404, for example, yields
						// "request failed , reponse's code is : 404", which the tests compare
						// verbatim.
						sendFailResultCallback(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
					} else {
						// Parsing runs on OkHttp's worker thread, and only its result is handed to
						// the main thread; an exception from the parser falls into the catch below
						// and becomes onError.
						sendSuccessResultCallback(callback.parseNetworkResponse(response, id), callback, id);
					}
				} catch (Exception e) {
					sendFailResultCallback(call, e, callback, id);
				} finally {
					// Closing in finally releases the connection whether parsing succeeded, threw,
					// or was skipped.
					response.close();
				}
			}
		});
	}

	public void runOnMainThread(Runnable runnable) {
		mDelivery.post(runnable);
	}

	private void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, id);
			}
		});
	}

	/**
	 * Callback is used raw here, so the parsed Object is passed to onResponse unchecked; it must
	 * match the callback's type parameter.
	 */
	@SuppressWarnings("unchecked")
	private void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(object, id);
			}
		});
	}
}
