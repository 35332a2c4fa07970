/*
 * Strategy for turning a response body string into an instance of the requested class.
 */
package cn.alrolix.base.http.okhttp.callback;

public interface IGenericsSerializator
{
    <T> T transform(String response, Class<T> classOfT);
}
