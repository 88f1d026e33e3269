/*
 * Flat holder for one system message: eight strings and three flags. The strings are null and the
 * flags false until set, and there is no logic beyond toString.
 */
package com.cloud.app.vo;

/**
 * 一条系统（通知）消息。
 */
public class SystemMsgVO {

	/**
	 * chatId, askerUid and askerName are plain strings; nothing here checks them against a chat or
	 * a user.
	 */
	private String id, title, content, time, chatId, askerUid, askerName, target;
	/**
	 * URL is a capitalised field name, so its accessors are isURL and setURL, and the setter
	 * parameter uRL differs from it, so no this. qualifier is needed.
	 */
	private boolean URL, chat, read;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getChatId() { return chatId; }
	public void setChatId(String chatId) { this.chatId = chatId; }
	public String getAskerUid() { return askerUid; }
	public void setAskerUid(String askerUid) { this.askerUid = askerUid; }
	public String getAskerName() { return askerName; }
	public void setAskerName(String askerName) { this.askerName = askerName; }
	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }
	public boolean isURL() { return URL; }
	public void setURL(boolean uRL) { URL = uRL; }
	public boolean isChat() { return chat; }
	public void setChat(boolean chat) { this.chat = chat; }
	public boolean isRead() { return read; }
	public void setRead(boolean read) { this.read = read; }

	@Override
	public String toString() {
		// Prints every field, content included, so the text can be long.
		return "SystemMsgVO [id=" + id + ", title=" + title + ", content=" + content + ", time=" + time + ", chatId="
				+ chatId + ", askerUid=" + askerUid + ", askerName=" + askerName + ", target=" + target + ", URL="
				+ URL + ", chat=" + chat + ", read=" + read + "]";
	}
}
