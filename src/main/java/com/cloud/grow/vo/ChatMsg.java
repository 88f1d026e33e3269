/*
 * Plain holder for one chat message with no logic: every field has a getter and a setter. All
 * fields start at 0, null or false, so msgType is 0, matching none of the listed kinds, until it
 * is set.
 */
package com.cloud.grow.vo;

/**
 * One message of the feedback chat. msgType: 1 text, 2 picture, 3 voice; msgTime is the display
 * text; raw &gt; 0 names a bundled sound; hintType 1 or 2 picks the warning-row text.
 */
public class ChatMsg {

	/**
	 * Numeric id, separate from the string chatId.
	 */
	private int id;
	private String chatId;
	private String msgStr;
	private String msgTime;
	/**
	 * msgPath and msgUrl are independent strings; setting one does not fill the other.
	 */
	private String msgPath;
	private String msgUrl;
	private String name;
	private String nameLevel;
	private String photoPath;
	private int msgType;
	/**
	 * An int with no unit fixed here; 0 until set.
	 */
	private int voiceLength;
	/**
	 * The default 0 means no bundled sound under the rule above.
	 */
	private int raw;
	/**
	 * The default 0 is neither 1 nor 2.
	 */
	private int hintType;
	/**
	 * Plain flags, both false until set; nothing here links voicePlay to msgType.
	 */
	private boolean send;
	private boolean voicePlay;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getChatId() {
		return chatId;
	}
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}
	public String getMsgStr() {
		return msgStr;
	}
	public void setMsgStr(String msgStr) {
		this.msgStr = msgStr;
	}
	public String getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	public String getMsgPath() {
		return msgPath;
	}
	public void setMsgPath(String msgPath) {
		this.msgPath = msgPath;
	}
	public String getMsgUrl() {
		return msgUrl;
	}
	public void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNameLevel() {
		return nameLevel;
	}
	public void setNameLevel(String nameLevel) {
		this.nameLevel = nameLevel;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public int getVoiceLength() {
		return voiceLength;
	}
	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}
	public int getRaw() {
		return raw;
	}
	public void setRaw(int raw) {
		this.raw = raw;
	}
	public int getHintType() {
		return hintType;
	}
	public void setHintType(int hintType) {
		this.hintType = hintType;
	}
	public boolean isSend() {
		return send;
	}
	public void setSend(boolean send) {
		this.send = send;
	}
	public boolean isVoicePlay() {
		return voicePlay;
	}
	public void setVoicePlay(boolean voicePlay) {
		this.voicePlay = voicePlay;
	}
}
