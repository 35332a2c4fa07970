/*
 * Null-tolerant string checks in which null and "" both count as empty.
 */
package cn.alrolix.base.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** null 转为空字符串 */
	public static String getString(String str) {
		return str == null ? "" : str;
	}
}
