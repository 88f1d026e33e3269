package com.cloud.app.exception;

/**
 * 服务器返回的 code 不是 100 时抛出，strErr 为服务器的 msg。
 */
public class NetCodeCloudException extends RuntimeException {

	public String strErr;

	public NetCodeCloudException(String strErr) {
		super(strErr);
		this.strErr = strErr == null ? "" : strErr;
	}
}
