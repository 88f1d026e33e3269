package com.cloud.app.servers;

import java.util.HashMap;

import com.cloud.app.control.CloudApplication;

import leaf.mo.utils.ERR;

/**
 * 服务器接口基类：HTTP 发送与公共参数。
 */
public abstract class CloudServersMessage {

	protected CloudApplication appContext;
	protected CloudHttpSend mSend;
	/** 用户类型（1 农户） */
	protected int userType;

	public CloudServersMessage(CloudApplication app) {
		appContext = app;
		mSend = new CloudHttpSend();
		userType = setUserType();
	}

	protected abstract int setUserType();

	/** 公共参数：token、uuid、userType，每次返回新的 map */
	protected HashMap<String, String> getCommonParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		UserPreferences user = appContext.getUserPreferencesInstance();
		params.put("token", user.getToken());
		params.put("uuid", user.getUserUuid());
		params.put("userType", userType + "");
		return params;
	}

	/** 公共参数的 URL 形式，以 & 开头 */
	protected String getStrCommonParams() {
		try {
			return "&" + CloudHttpSend.encodeParams(getCommonParams(), "UTF-8");
		} catch (Exception e) {
			ERR.printStackTrace(e);
			return "";
		}
	}
}
