/*
 * Holds one lazily created shared pool of five threads that runs submitted Runnables in the
 * background.
 */
package com.dalnetix.mzdd.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Background threads of the app. The long pool runs the BLE sends and other slow work.
 */
public class ThreadManager {

	private static ThreadPoolProxy longPool;

	/**
	 * synchronized so that two first callers cannot each create a pool.
	 */
	public static synchronized ThreadPoolProxy getLongPool() {
		if (longPool == null) {
			longPool = new ThreadPoolProxy(5, 5, 5000L);
		}
		return longPool;
	}

	public static class ThreadPoolProxy {
		private final ThreadPoolExecutor pool;

		private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			// The queue is unbounded, so tasks beyond the five running ones wait in line and the
			// pool never grows past five.
			pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
					TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}

		public void execute(Runnable run) {
			// A null Runnable is silently ignored instead of reaching the executor.
			if (run != null) {
				pool.execute(run);
			}
		}
	}
}
