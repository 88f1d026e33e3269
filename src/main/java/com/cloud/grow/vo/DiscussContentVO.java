package com.cloud.grow.vo;

/**
 * One comment under a discussed question. msgNUM is the comment's floor number; a comment made
 * here and not yet echoed by the server has the send time as msgID.
 */
public class DiscussContentVO {

	private String msgID = "";
	private int msgNUM;
	private String headPath;
	private String name;
	private String content;
	private String time;

	public String getMsgID() {
		return msgID;
	}
	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}
	public int getMsgNUM() {
		return msgNUM;
	}
	/** @param floor the floor number as the server sends it */
	public void setMsgNUM(String floor) {
		this.msgNUM = Integer.parseInt(floor.trim());
	}
	public String getHeadPath() {
		return headPath;
	}
	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
