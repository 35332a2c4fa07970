/*
 * Eagerly created singleton over a cached thread pool. run hands each Runnable to an idle thread
 * or to a new one, and the pool sets no limit on the thread count.
 */
package cn.alrolix.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUntil {
	private static final ThreadPoolUntil mInstance = new ThreadPoolUntil();
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	public static ThreadPoolUntil getInstance() {
		return mInstance;
	}

	public void run(Runnable runnable) {
		mExecutor.execute(runnable);
	}
}
