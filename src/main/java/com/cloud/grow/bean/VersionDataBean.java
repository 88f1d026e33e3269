/*
 * Holds one app version record: an internal version number, the version text shown to users, the
 * release notes and a force-update setting. All four are strings behind plain getter and setter
 * pairs. Version comparison and display can use different values because they are stored
 * separately.
 */
package com.cloud.grow.bean;

public class VersionDataBean {
	
	/**
	 * A string, so comparing versions as text can misorder them. "10" sorts before "9".
	 */
	private String versionNum;     //版本号
	private String versionOutside; //展示给用户的版本号
	private String versionContent; //版本内容
	/**
	 * Stored as text rather than a boolean, so callers decide whether the update is mandatory by
	 * comparing its string value.
	 */
	private String forceUpdate;   //是否强制更新
	public String getVersionNum() {
		return versionNum;
	}
	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}
	public String getVersionOutside() {
		return versionOutside;
	}
	public void setVersionOutside(String versionOutside) {
		this.versionOutside = versionOutside;
	}
	public String getVersionContent() {
		return versionContent;
	}
	public void setVersionContent(String versionContent) {
		this.versionContent = versionContent;
	}
	public String getForceUpdate() {
		return forceUpdate;
	}
	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	@Override
	public String toString() {
		return "VersionDataBean [versionNum=" + versionNum
				+ ", versionOutside=" + versionOutside + ", versionContent="
				+ versionContent + ", forceUpdate=" + forceUpdate + "]";
	}
	
	
}
