/*
 * Reuses GetBuilder's params methods but builds a POST, so the params become a form-encoded body.
 */
package cn.alrolix.base.http.okhttp.builder;

import cn.alrolix.base.http.okhttp.request.OtherRequest;
import cn.alrolix.base.http.okhttp.request.RequestCall;

public class PostFormBuilder extends GetBuilder {

	@Override
	public RequestCall build() {
		return new OtherRequest(null, null, "POST", url, tag, params, headers, id).build();
	}
}
