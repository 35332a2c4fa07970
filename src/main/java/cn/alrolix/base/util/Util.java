/*
 * Chooses the cache directory path used for files on disk.
 */
package cn.alrolix.base.util;

import android.content.Context;
import android.os.Environment;

public class Util {

	/** 外部存储可用时用外部缓存目录，否则用内部缓存目录 */
	public static String getDiskCacheDir(Context context) {
		// getExternalCacheDir can return null even when storage reports mounted, so that case
		// falls back to the internal cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null) {
			return context.getExternalCacheDir().getPath();
		}
		return context.getCacheDir().getPath();
	}
}
