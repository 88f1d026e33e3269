package com.cloud.grow.activity.third;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;

/**
 * QQ login for a login screen. The screen must be the PlatformActionListener: its onComplete
 * receives the QQ account and goes on with the app's third-party login.
 */
public class QQs {

	private Activity activity;

	public QQs(Activity activity) {
		this.activity = activity;
	}

	/** An account already authorized is handed on at once; otherwise QQ is asked for it. */
	public void loginPartyThree() {
		Platform qq = new QQ(activity);
		PlatformActionListener listener = (PlatformActionListener) activity;
		if (qq.isValid() && !TextUtils.isEmpty(qq.getDb().getUserId())) {
			listener.onComplete(qq, Platform.ACTION_USER_INFOR, null);
			return;
		}
		qq.setPlatformActionListener(listener);
		qq.SSOSetting(true);
		qq.showUser(null);
	}
}
