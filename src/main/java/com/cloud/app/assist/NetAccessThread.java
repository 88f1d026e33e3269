/*
 * Lazily created singleton whose startThread runs each Runnable on a new thread, with no pooling
 * or queueing.
 */
package com.cloud.app.assist;

/**
 * 网络访问线程：每个任务一个后台线程。
 */
public class NetAccessThread {

	private static NetAccessThread instance;

	public static synchronized NetAccessThread getInstance() {
		if (instance == null)
			instance = new NetAccessThread();
		return instance;
	}

	public void startThread(Runnable r) {
		new Thread(r).start();
	}
}
