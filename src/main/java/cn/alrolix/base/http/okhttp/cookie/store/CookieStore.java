/*
 * Cookie storage keyed by URL; the two remove methods report success as a boolean.
 */
package cn.alrolix.base.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void add(HttpUrl uri, List<Cookie> cookie);//保存url对应所有cookie
    List<Cookie> get(HttpUrl uri);//获取url对应的所有cookie
    List<Cookie> getCookies();//获取所有的cookie
    boolean remove(HttpUrl uri, Cookie cookie);//移除
    boolean removeAll();//移除所有的cookie
}
