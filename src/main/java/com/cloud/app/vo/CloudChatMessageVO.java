package com.cloud.app.vo;

/**
 * 一条聊天消息。msgType: 1 文字, 2 图片, 3 语音, 9 本地提示, -1 撤回。
 */
public class CloudChatMessageVO {

	private String chatId, msgStr, msgUrl, msgPath = "", name, photoPath, speakUUID;
	private int id, tempID, msgType, voiceLength;
	private long msgTime, msgFileTime;
	/** sendWin: a message from the server counts as sent; a new outgoing one is set false until its send succeeds */
	private boolean send, sendWin = true, sending, loadingWin, voicePlay;

	public String getChatId() { return chatId; }
	public void setChatId(String chatId) { this.chatId = chatId; }
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getTempID() { return tempID; }
	public void setTempID(int tempID) { this.tempID = tempID; }
	public int getMsgType() { return msgType; }
	public void setMsgType(int msgType) { this.msgType = msgType; }
	public String getMsgStr() { return msgStr; }
	public void setMsgStr(String msgStr) { this.msgStr = msgStr; }
	public String getMsgUrl() { return msgUrl; }
	public void setMsgUrl(String msgUrl) { this.msgUrl = msgUrl; }
	public String getMsgPath() { return msgPath; }
	public void setMsgPath(String msgPath) { this.msgPath = msgPath; }
	public long getMsgTime() { return msgTime; }
	public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
	public long getMsgFileTime() { return msgFileTime; }
	public void setMsgFileTime(long msgFileTime) { this.msgFileTime = msgFileTime; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhotoPath() { return photoPath; }
	public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }
	public String getSpeakUUID() { return speakUUID; }
	public void setSpeakUUID(String speakUUID) { this.speakUUID = speakUUID; }
	public int getVoiceLength() { return voiceLength; }
	public void setVoiceLength(int voiceLength) { this.voiceLength = voiceLength; }
	public boolean isSend() { return send; }
	public void setSend(boolean send) { this.send = send; }
	public boolean isSendWin() { return sendWin; }
	public void setSendWin(boolean sendWin) { this.sendWin = sendWin; }
	public boolean isSending() { return sending; }
	public void setSending(boolean sending) { this.sending = sending; }
	public boolean isLoadingWin() { return loadingWin; }
	public void setLoadingWin(boolean loadingWin) { this.loadingWin = loadingWin; }
	public boolean isVoicePlay() { return voicePlay; }
	public void setVoicePlay(boolean voicePlay) { this.voicePlay = voicePlay; }

	@Override
	public String toString() {
		return "CloudChatMessageVO [chatId=" + chatId + ", id=" + id + ", tempID=" + tempID + ", msgType=" + msgType
				+ ", msgStr=" + msgStr + ", msgUrl=" + msgUrl + ", msgPath=" + msgPath + ", msgTime=" + msgTime
				+ ", name=" + name + ", speakUUID=" + speakUUID + ", voiceLength=" + voiceLength + ", send=" + send
				+ ", sendWin=" + sendWin + ", sending=" + sending + ", loadingWin=" + loadingWin + ", voicePlay="
				+ voicePlay + "]";
	}
}
