/*
 * Holds one shared Gson instance, which is thread-safe, for parsing JSON strings into objects;
 * null input gives null.
 */
package cn.alrolix.base.util;

import com.google.gson.Gson;

public class GsonUtil {
	private static final Gson gson = new Gson();

	public static <T> T GsonToBean(String gsonString, Class<T> cls) {
		return gson.fromJson(gsonString, cls);
	}
}
