/*
 * Application base that owns process-wide state and the sign-in cycle. onCreate measures the
 * screen, creates the cache, photo, voice and chat folders under the subclass's base path, builds
 * both message helpers on one database, records connectivity, and registers a receiver that signs
 * in again when the network comes back. It then runs the subclass's initialized and signs in if
 * online. The receiver and the delayed retries from retrySignIn call signIn only while isSignWin
 * is false. Unread counters, one-shot transfer data and remembered pages live here for all pages,
 * and showHint opens the login page from resumedAty, which BaseHandlerActivity maintains.
 */
package com.cloud.app.control;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cloud.app.assist.CloudFilePath;
import com.cloud.app.db.ChatMessageHelper;
import com.cloud.app.db.CloudDBHelper;
import com.cloud.app.db.SystemMsgHelper;
import com.cloud.app.servers.CloudServersMessage;
import com.cloud.app.servers.UserPreferences;
import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.util.HashMap;

import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

/**
 * 应用基类：网络状态、签到与重试、用户与消息存储、环信、百度定位、未读数、页面间数据传递。
 */
public abstract class CloudApplication extends Application {

	/** 签到重试次数上限 */
	private static final int RETRY_MAX = 5;

	protected boolean isFarmer;
	protected boolean hasConnectivity;
	/**
	 * While false, a reconnect or a pending retry triggers signIn; clearUserInfo and
	 * loginOutHX(true) reset it.
	 */
	public boolean isSignWin;
	/**
	 * Counts retries scheduled so far; it sets both the delay and the cap in retrySignIn.
	 */
	protected int retryNum;
	protected UserPreferences mUser;
	public CloudFilePath cFilePath = new CloudFilePath();
	public String nowQuestionUUID = "";
	public String nowNotificationUUID = "";
	public boolean isChatBottom;
	public int screenWidth, screenHeight;
	/** 当前显示的页面（BaseHandlerActivity 设置），需要重新登录时从它打开登录页 */
	public Activity resumedAty;

	/**
	 * Lets background threads post work, such as toasts and retries, to the main thread.
	 */
	private Handler mainHandler;
	private ChatMessageHelper chatMsg;
	private SystemMsgHelper systemMsg;
	private LocationClient locationClient;
	/**
	 * Unread counts per chat id; the map is also the lock for systemNumber and questionNumber.
	 */
	private final HashMap<String, Integer> chatNumber = new HashMap<String, Integer>();
	private int systemNumber, questionNumber;
	/**
	 * One-shot values handed between pages; each is removed when loaded.
	 */
	private final HashMap<String, Object> transferData = new HashMap<String, Object>();
	/**
	 * Pages remembered by key so they can be closed later from elsewhere.
	 */
	private final HashMap<String, Activity> recycleAty = new HashMap<String, Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mainHandler = new Handler(Looper.getMainLooper());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		cFilePath.basePath = setAPPBaseFile();
		// mkdirs creates missing parents and leaves existing folders alone.
		for (String dir : new String[] { "cache", "photo", "voice", "chat" })
			new File(cFilePath.basePath, dir).mkdirs();
		// Both helpers share one CloudDBHelper and so one database.
		CloudDBHelper db = new CloudDBHelper(this);
		chatMsg = new ChatMessageHelper(db);
		systemMsg = new SystemMsgHelper(db);
		// Read before the receiver is registered, so its first comparison is against the real
		// previous state.
		hasConnectivity = readConnectivity();
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean had = hasConnectivity;
				hasConnectivity = readConnectivity();
				LL.i("NET_hasConnectivity:" + hasConnectivity);
				// Only an offline-to-online change triggers sign-in, and only while not yet signed
				// in; a broadcast with no change does nothing.
				if (hasConnectivity && !had && !isSignWin)
					signIn();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Subclass setup runs before the first signIn, so signIn may rely on it.
		initialized();
		if (hasConnectivity)
			signIn();
	}

	private boolean readConnectivity() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// No connectivity service or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 应用文件夹 */
	protected abstract String setAPPBaseFile();

	/** 应用初始化 */
	protected abstract void initialized();

	/** 向服务器签到 */
	public abstract void signIn();

	/** 无网络时返回 null */
	public abstract CloudServersMessage getServersMsgInstance();

	public abstract UserPreferences getUserPreferencesInstance();

	/** 环信收到的消息文本交给消息服务 */
	public abstract void startNewMessageService(String text);

	/** 点击通知打开的页面 */
	public abstract Intent setHXNotificationClickIntent();

	/** 打开登录页面 */
	public abstract void startLoginAty(Context activity);

	public abstract void clearNotificationChat(String questionUuid, boolean all);

	public abstract void clearNotificationSystem();

	public abstract void clearNotificationNew(String questionUuid, boolean all);

	/** 清用户数据（不清位置信息） */
	public void clearUserInfo() {
		getUserPreferencesInstance().clearUser();
		isSignWin = false;
		// Counters are reset under the same lock the counter methods use.
		synchronized (chatNumber) {
			chatNumber.clear();
			systemNumber = questionNumber = 0;
		}
		EMChatManager.getInstance().logout();
	}

	/** 进程名 */
	protected String getAppName(int pid) {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Returns null when the process list is unavailable or no entry has this pid.
		if (am == null || am.getRunningAppProcesses() == null)
			return null;
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid)
				return info.processName;
		}
		return null;
	}

	/** 初始化环信 */
	protected void initHX() {
		EMChat.getInstance().init(this);
	}

	/** 登录环信（签到成功后，已登录的用户） */
	protected void loginHX() {
		// Only logged-in users are logged in to chat, with their uuid as the user name and token
		// as the password; both outcomes are only logged.
		if (!isLogin())
			return;
		EMChatManager.getInstance().login(getUserPreferencesInstance().getUserUuid(),
				getUserPreferencesInstance().getToken(), new EMCallBack() {
					@Override
					public void onSuccess() {
						LL.i("HX login success");
					}

					@Override
					public void onError(int code, String message) {
						LL.e("HX login err:" + code + " " + message);
					}
				});
	}

	/** 退出环信；flag 为 true 时重新签到并用新账号登录环信 */
	public void loginOutHX(boolean flag) {
		EMChatManager.getInstance().logout();
		if (flag) {
			isSignWin = false;
			signIn();
		}
	}

	/** 百度定位客户端 */
	protected void initBDMap() {
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Together with the stop() in the listener, each start yields a single fix.
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				try {
					// When province and city are equal the city is left out, e.g. province 北京市,
					// city 北京市, district 海淀区 gives "北京市.海淀区"; otherwise "province.city.district".
					String loc = location.getProvince().equals(location.getCity())
							? location.getProvince() + "." + location.getDistrict()
							: location.getProvince() + "." + location.getCity() + "." + location.getDistrict();
					getUserPreferencesInstance().saveBaiDuLoc(loc, location.getTime(),
							location.getLongitude() + "," + location.getLatitude());
				} catch (Exception e) {
					ERR.printStackTrace(e);
				}
				locationClient.stop();
			}
		});
	}

	/** 定位一次，保存到用户设置 */
	public void startBDLocation() {
		// The client is created on first use and reused afterwards.
		if (locationClient == null)
			initBDMap();
		locationClient.start();
	}

	/** 签到失败后延时重试 */
	protected void retrySignIn() {
		// Example: delays are 5, 10, 15, 20 and 25 seconds; after the fifth retry further calls do
		// nothing.
		if (retryNum >= RETRY_MAX)
			return;
		retryNum++;
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skipped if a sign-in has succeeded while waiting.
				if (!isSignWin)
					signIn();
			}
		}, 5000L * retryNum);
	}

	/** 提示需要重新登录（可在后台线程调用），并从当前页面打开登录页 */
	protected void showHint(final String text) {
		// Posted to the main thread because a toast needs a looper; with no visible page only the
		// toast is shown.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CloudApplication.this, text, Toast.LENGTH_LONG).show();
				if (resumedAty != null)
					startLoginAty(resumedAty);
			}
		});
	}

	public boolean isHasConnectivity() {
		return hasConnectivity;
	}

	public boolean isLogin() {
		return getUserPreferencesInstance().getLoginState();
	}

	public ChatMessageHelper getChatMsgInstance() {
		return chatMsg;
	}

	public SystemMsgHelper getSystemMsgInstance() {
		return systemMsg;
	}

	/** 未读数+1：1 聊天（按问题），2 系统消息，5 解答提醒 */
	public void addNewMessageNumber(int type, String chatId) {
		synchronized (chatNumber) {
			// Types other than 1, 2 and 5 are ignored.
			if (type == 1) {
				Integer n = chatNumber.get(chatId);
				// Example: three calls for chat "a" leave chatNumber {a=3}.
				chatNumber.put(chatId, n == null ? 1 : n + 1);
			} else if (type == 2) {
				systemNumber++;
			} else if (type == 5) {
				questionNumber++;
			}
		}
	}

	/** 清未读数；聊天的 chatId 为 null 时全部清除 */
	public void clearNewMessageNumber(int type, String chatId) {
		synchronized (chatNumber) {
			if (type == 1) {
				// null clears every chat; otherwise only that chat's count.
				if (chatId == null)
					chatNumber.clear();
				else
					chatNumber.remove(chatId);
			} else if (type == 2) {
				systemNumber = 0;
			} else if (type == 5) {
				questionNumber = 0;
			}
		}
	}

	public int getNewMessageChatNumber() {
		synchronized (chatNumber) {
			// Example: {a=2, b=3} gives 5.
			int sum = 0;
			for (Integer n : chatNumber.values())
				sum += n;
			return sum;
		}
	}

	public int getNewMessageSystemNumber() {
		return systemNumber;
	}

	public int getNewMessageQuestionNumber() {
		return questionNumber;
	}

	/** 页面间传递数据 */
	public void savaTransferData(String key, Object value) {
		synchronized (transferData) {
			transferData.put(key, value);
		}
	}

	/** 取出并移除传递的数据 */
	public Object loadTransferData(String key) {
		synchronized (transferData) {
			// A second load of the same key returns null.
			return transferData.remove(key);
		}
	}

	public void recycleAty_add(String key, Activity aty) {
		// A page already stored under the key is replaced without being finished.
		recycleAty.put(key, aty);
	}

	/** 关闭并移除记住的页面 */
	public void recycleAty_delete(String key) {
		Activity aty = recycleAty.remove(key);
		// Pages already finishing are only removed.
		if (aty != null && !aty.isFinishing())
			aty.finish();
	}
}
