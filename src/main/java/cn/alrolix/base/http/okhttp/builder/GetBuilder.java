/*
 * Builds GET requests; parameters collected here end up as URL query parameters in OtherRequest.
 */
package cn.alrolix.base.http.okhttp.builder;

import cn.alrolix.base.http.okhttp.request.OtherRequest;
import cn.alrolix.base.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

	@Override
	public RequestCall build() {
		return new OtherRequest(null, null, "GET", url, tag, params, headers, id).build();
	}

	@Override
	public GetBuilder params(Map<String, String> params) {
		// Keeps the caller's map itself, so a later addParams writes into that same map.
		this.params = params;
		return this;
	}

	@Override
	public GetBuilder addParams(String key, String val) {
		if (this.params == null) {
			// LinkedHashMap keeps insertion order, so query or form parameters go out in the order
			// they were added.
			params = new LinkedHashMap<>();
		}
		params.put(key, val);
		return this;
	}
}
