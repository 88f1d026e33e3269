// Stand-in for the EaseMob chat SDK's message (com.easemob.chat.EMMessage): id, type and body.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VOICE
	}

	private final String msgId;
	private final Type type;
	private final MessageBody body;

	public EMMessage(String msgId, Type type, MessageBody body) {
		this.msgId = msgId;
		this.type = type;
		this.body = body;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}
}
