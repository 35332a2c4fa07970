/*
 * Marks an object that can hand out its CookieStore.
 */
package cn.alrolix.base.http.okhttp.cookie.store;

public interface HasCookieStore {
    CookieStore getCookieStore();
}
