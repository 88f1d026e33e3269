/*
 * Keeps a single instance, created by the nested holder class the first time getInstance runs. Its
 * startThread launches each given Runnable on a new thread of its own, with no pooling or reuse.
 */
package com.cloud.grow.control.assist;

/**
 * 开启多线程，用于网络访问
 */
public class NetAccessThread {
	
	//构造函数私有化，不允许产生多个对象
	private NetAccessThread() {
		
	}
	
	/**
	 * 单例静态内部类
	 */
	private static class SingletonHolder {
		private static final NetAccessThread INSTANCE = new NetAccessThread();
	}
	
	public static final NetAccessThread getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * 开启线程
	 * @param runnable
	 */
	public void startThread(Runnable runnable) {
		new Thread(runnable).start();
	}
}
