package com.ralsadex.mhs.phone;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background executors: DEFAULT runs short tasks (downloads, database work) a few
 * at a time.
 */
public class AppExecutors {

	public static final Executor DEFAULT = pool();

	private static ExecutorService pool() {
		return Executors.newFixedThreadPool(3);
	}
}
