/*
 * Turns method, url, params and headers into an OkHttp Request wrapped in a RequestCall. For GET
 * and HEAD the params go into the query string and the body stays as given. For other methods an
 * explicit requestBody wins, then content sent as UTF-8 text/plain, and otherwise a form made from
 * the params, which is empty when there are none.
 */
package cn.alrolix.base.http.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 按 method 建造请求：GET/HEAD 的参数拼在地址上，其余方法用 requestBody、content 或表单参数
 */
public class OtherRequest {
	private final RequestBody requestBody;
	private final String content;
	private final String method;
	private final String url;
	private final Object tag;
	private final Map<String, String> params;
	private final Map<String, String> headers;
	private final int id;

	public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
			Map<String, String> params, Map<String, String> headers, int id) {
		this.requestBody = requestBody;
		this.content = content;
		this.method = method;
		this.url = url;
		this.tag = tag;
		this.params = params;
		this.headers = headers;
		this.id = id;
	}

	public RequestCall build() {
		Request.Builder builder = new Request.Builder().tag(tag);
		// HttpUrl.get throws IllegalArgumentException for a malformed or non-http(s) url, so
		// build() fails before any callback is called.
		HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
		RequestBody body = requestBody;
		// For GET and HEAD the body stays as passed in, and every builder passes null; OkHttp
		// refuses a body on these methods.
		if ("GET".equals(method) || "HEAD".equals(method)) {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// addQueryParameter percent-encodes names and values; params {code=131} turn
					// "/phoneparam" into "/phoneparam?code=131".
					urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
				}
			}
		} else if (body == null && content != null) {
			body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content);
		} else if (body == null) {
			FormBody.Builder form = new FormBody.Builder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					form.add(entry.getKey(), entry.getValue());
				}
			}
			// An empty form is still built when params is null, because OkHttp requires a non-null
			// body for POST and PUT.
			body = form.build();
		}
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}
		// RequestCall's constructor creates the Call right away, so the returned object can
		// already be cancelled.
		return new RequestCall(builder.url(urlBuilder.build()).method(method, body).build(), id);
	}
}
