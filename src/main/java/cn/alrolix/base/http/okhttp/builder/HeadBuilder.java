/*
 * Reuses the url, tag, params, headers and id collected by GetBuilder, but builds an OtherRequest
 * with method HEAD and its first two arguments null.
 */
package cn.alrolix.base.http.okhttp.builder;

import cn.alrolix.base.http.okhttp.request.OtherRequest;
import cn.alrolix.base.http.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder{

    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers,id).build();
    }

}
