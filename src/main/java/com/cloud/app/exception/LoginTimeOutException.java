/*
 * Thrown by initJsonState for reply code 104, carrying the reply message.
 */
package com.cloud.app.exception;

/**
 * 登录失效：账号已在别处登录（服务器 code 104）。
 */
public class LoginTimeOutException extends NetCodeCloudException {

	public LoginTimeOutException(String strErr) {
		super(strErr);
	}
}
