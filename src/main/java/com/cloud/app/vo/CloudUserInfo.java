/*
 * Plain holder for the user fields returned by login and registration; each field starts null and
 * is read and written only through its getter and setter, with no checks.
 */
package com.cloud.app.vo;

/**
 * 用户信息（登录、注册回复中的 userInfo）。
 */
public class CloudUserInfo {

	private String uuid, name, headImg, phoneNo, token;

	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getHeadImg() { return headImg; }
	public void setHeadImg(String headImg) { this.headImg = headImg; }
	public String getPhoneNo() { return phoneNo; }
	public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }

	@Override
	public String toString() {
		// The token is left out of this text, so printing the object does not show it.
		return "CloudUserInfo [uuid=" + uuid + ", name=" + name + ", headImg=" + headImg + ", phoneNo=" + phoneNo + "]";
	}
}
