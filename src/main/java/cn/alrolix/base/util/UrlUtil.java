/*
 * Splits a URL into its base and query parameters, reads one parameter, and rewrites a parameter's
 * value in place.
 */
package cn.alrolix.base.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {
	public static class UrlEntity {
		/**
		 * 基地址
		 */
		public String baseUrl;
		/**
		 * 请求参数
		 */
		public Map<String, String> params;
	}

	/**
	 * 解析url
	 * 
	 * @param url
	 * @return
	 */
	public static UrlEntity parse(String url) {
		UrlEntity entity = new UrlEntity();
		// A null or blank url leaves both baseUrl and params null; with no '?' only params stays
		// null.
		if (url != null) {
			url = url.trim();
			if (!url.equals("")) {
				String[] urls = url.split("\\?");
				entity.baseUrl = urls[0];
				if (urls.length != 1) {
					String[] paramsUrl = urls[1].split("&");
					entity.params = new HashMap<>();
					for (String string : paramsUrl) {
						String[] keys = string.split("=");
						// Pairs without '=' are skipped, so "a?x=1&y" gives params {x=1}.
						if (keys.length >= 2) {
							entity.params.put(keys[0], keys[1]);
						}

					}
				}
			}
		}
		return entity;
	}

	public static String getHrefValue(String url, String key) {
		// Returns an empty string, not null, when the key is absent.
		String v = "";
		UrlEntity urlEntity = parse(url);
		if (urlEntity != null && urlEntity.params != null && urlEntity.params.size() > 0
				&& urlEntity.params.containsKey(key)) {
			v = urlEntity.params.get(key);
		}
		return v;
	}

	/**
	 * 替换地址参数
	 * 
	 * @param url
	 * @param key
	 * @param value
	 * @return
	 */
	public static String replaceUrlValue(String url, String key, String value) {
		// The lookbehind only matches the key at the start or right after '?' or '&', so for
		// "a?id=1&pid=2" with key "id" and value "9" the result is "a?id=9&pid=2". If the key is
		// absent, the url comes back unchanged.
		return url.replaceAll("(?<![^?&])" + Pattern.quote(key) + "=[^&]*", Matcher.quoteReplacement(key + "=" + value));
	}

}
