/*
 * Contract for request builders that accept string parameters, one at a time or as a map.
 */
package cn.alrolix.base.http.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
