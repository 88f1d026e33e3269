/*
 * Application subclass that fits the shared cloud base to this app. At start it picks the cache
 * directory as the app folder, starts the chat message service, and creates the server messenger
 * and sign-in preferences once. It sets up the HX SDK, location and image loader only in the main
 * process. signIn runs on the network thread: it signs in once, then logs in to HX, and on failure
 * either clears a displaced login or retries. The other methods supply app-specific screens and
 * cancel fixed notification ids.
 */
package com.cloud.grow.app.control;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cloud.app.control.CloudApplication;
import com.cloud.app.control.CloudManager;
import com.cloud.app.exception.LoginTimeOutException;
import com.cloud.grow.activity.LoginActivity_V3;
import com.cloud.grow.activity.MessageCenterActivity;
import com.cloud.grow.control.assist.NetAccessThread;
import com.cloud.grow.control.assist.SignInPreferences;
import com.cloud.grow.severs.DistributeChatMessageService;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.vo.UserLocation;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import leaf.mo.utils.AppTool;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

public class GrowApplication extends CloudApplication {

	private ServersMessage serversMsg;

	public UserLocation userLocation;

	private boolean isChatBroadcast = false;

	/**
	 * Lock shared by the getter and setter of isChatBroadcast, so threads see one consistent
	 * value.
	 */
	private Object key = new Object();

	/**
	 * While this is empty, clearNotificationNew cancels only when isALL is true.
	 */
	public String nowNotificationUUIDNew = "";// 判断是否是系统信推送

	@Override
	protected String setAPPBaseFile() {
		String cacheDir = AppTool.getDiskCacheDir(this);
		// 育果云农文件夹
		String appFileurl = cacheDir;
		File file = new File(appFileurl);
		if (!file.exists()) {
			// mkdir creates only the last folder of the path, not any missing parents.
			file.mkdir();
		}
		return appFileurl;
	}

	@Override
	public void startNewMessageService(String text) {
		Intent intent = new Intent();
		intent.setClass(this, DistributeChatMessageService.class);
		intent.putExtra("TEXT", text);
		startService(intent);
	}

	@Override
	protected void initialized() {
		isFarmer = true;
		// The null checks keep the messenger and preferences to one instance each if initialized
		// runs again.
		if (serversMsg == null) {
			serversMsg = new ServersMessage(this);
		}
		if (mUser == null) {
			mUser = new SignInPreferences(this);
		}
		// 开启服务
		Intent mainMsgService = new Intent(this,
				DistributeChatMessageService.class);
		this.startService(mainMsgService);

		int pid = android.os.Process.myPid();
		// A null process name also skips the SDK setup below.
		String processAppName = getAppName(pid);
		// 如果APP启动了其他的进程，这个环信SDK只需要在主进程中初始化一次
		// 在huanxin包名下的进程都无需初始化
		if (processAppName != null
				&& processAppName.equalsIgnoreCase("com.quatabex.grow")) {
			initHX();// 初始化环信SDK
			initBDMap();// 百度定位
			PubUtil.imageLoader.init(ImageLoaderConfiguration
					.createDefault(getApplicationContext()));

		}

	}

	@Override
	public void signIn() {
		// Sign-in runs only when the package check on "com.quatabex.grow" passes.
		if (AppTool.judgeValidPackage(getApplicationContext(), "com.quatabex.grow")) {
			NetAccessThread.getInstance().startThread(new Runnable() {

				@Override
				public void run() {
					if (hasConnectivity) {
						try {
							// Once a sign-in succeeds, later signIn calls do nothing until
							// isSignWin is reset. A successful call also resets retryNum and logs
							// in to HX.
							if (!isSignWin) {
								serversMsg.sendSignIn();
								isSignWin = true;
								retryNum = 0;
								loginHX();// 登陆环信
							}
						} catch (LoginTimeOutException e) {
							isSignWin = false;
							LL.e("login_LoginTimeOutException:");
							// Local data is cleared and the conflict notice shown only if a login
							// was stored.
							if (getUserPreferencesInstance().getLoginState()) {
								// APP是被其他登陆而踢出，但是系统程序没把数据清空
								clearUserInfo();
								showHint(CloudManager.getInstance()
										.getLoginConflict());
							}
						} catch (Exception e) {
							isSignWin = false;
							// Any other failure asks the base class to retry the sign-in.
							retrySignIn();
							ERR.printStackTrace(e);

						}
					} else {
						LL.d("!NET_hasConnectivity");
					}
				}
			});
		}

	}

	@Override
	public ServersMessage getServersMsgInstance() {
		// Returns null while offline, so callers must check before use.
		return hasConnectivity ? serversMsg : null;
	}

	@Override
	public SignInPreferences getUserPreferencesInstance() {
		// The cast relies on mUser being the SignInPreferences that initialized creates.
		return (SignInPreferences) mUser;
	}

	public boolean isChatBroadcast() {
		synchronized (key) {
			return isChatBroadcast;
		}
	}

	public void setChatBroadcast(boolean isChatBroadcast) {
		synchronized (key) {
			this.isChatBroadcast = isChatBroadcast;
		}
	}

	@Override
	public Intent setHXNotificationClickIntent() {
		return new Intent(this, MessageCenterActivity.class);
	}

	@Override
	public void startLoginAty(Context activity) {
		Intent intent = new Intent(activity, LoginActivity_V3.class);
		// The extra tells the login screen it was opened by a logout.
		intent.putExtra("IS_LOGIN_OUT", true);
		activity.startActivity(intent);
	}

	@Override
	public void clearUserInfo() {
		// 不清位置信息
		getUserPreferencesInstance().clearCollectQuestion();
		// App-specific data is cleared before the base class clears its own.
		getUserPreferencesInstance().setHeadImg("");
		getSystemMsgInstance().clearMsgData();
		super.clearUserInfo();
	}

	@Override
	public void clearNotificationChat(String questionuid, boolean isALL) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (isALL) {
			notificationManager.cancel(111);
		} else {
			// Without isALL, the notification is cancelled only when the given id matches the
			// non-empty current chat id.
			if (!"".equals(nowNotificationUUID)
					&& nowNotificationUUID.equals(questionuid)) {
				notificationManager.cancel(111);
			}
		}
	}

	@Override
	public void clearNotificationSystem() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(112);
	}

	@Override
	public void clearNotificationNew(String questionuid, boolean isALL) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (isALL) {
			notificationManager.cancel(115);
		} else {
			if (!"".equals(nowNotificationUUIDNew)
					&& nowNotificationUUIDNew.equals(questionuid)) {
				notificationManager
						.cancel(115);
			}

		}
	}

}
