/*
 * Lazily created singleton returning fixed settings: the login-conflict message and cache folder
 * limits of 51200 KB for photos and 20480 KB for voice.
 */
package com.cloud.app.control;

/**
 * 配置值。
 */
public class CloudManager {

	private static CloudManager instance;

	public static synchronized CloudManager getInstance() {
		if (instance == null)
			instance = new CloudManager();
		return instance;
	}

	public String getLoginConflict() {
		return "您的账号已在其他设备登录，请重新登录";
	}

	/** 图片缓存文件夹上限，单位KB */
	public long getPhotoCacheDirMaxSize() {
		return 50 * 1024;
	}

	/** 语音缓存文件夹上限，单位KB */
	public long getVoiceCacheDirMaxSize() {
		return 20 * 1024;
	}
}
