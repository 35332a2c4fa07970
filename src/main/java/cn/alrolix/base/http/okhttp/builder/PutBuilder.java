/*
 * Same as the POST builder but with the PUT method; params are sent as a form body.
 */
package cn.alrolix.base.http.okhttp.builder;

import cn.alrolix.base.http.okhttp.request.OtherRequest;
import cn.alrolix.base.http.okhttp.request.RequestCall;

public class PutBuilder extends PostFormBuilder {

	@Override
	public RequestCall build() {
		return new OtherRequest(null, null, "PUT", url, tag, params, headers, id).build();
	}
}
