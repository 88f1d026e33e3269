package com.cloud.app.servers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cloud.app.control.CloudApplication;

/**
 * 消息分发服务基类：每次启动把 intent 交给 msgDispose。
 */
public abstract class CloudDistributeMessageService extends Service {

	protected CloudApplication appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = (CloudApplication) getApplication();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		msgDispose(intent);
		return START_NOT_STICKY;
	}

	protected abstract void msgDispose(Intent intent);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
