// Stand-in for the EaseMob chat SDK's manager (com.easemob.chat.EMChatManager): login/logout of the chat
// account and a small in-memory message store looked up by message id. Pushes reach the app through the
// base layer's GrowApplication.startNewMessageService(text), so there is no transport here.
package com.easemob.chat;

import java.util.HashMap;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final HashMap<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Logs the chat account in; answers on a background thread, as a network login would. */
	public void login(final String user, String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (user == null || user.length() == 0) {
					if (callback != null) {
						callback.onError(-1, "empty user");
					}
					return;
				}
				synchronized (EMChatManager.this) {
					currentUser = user;
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}, "EMChat-login").start();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Registers a message so that it can be looked up by its id (e.g. the broadcast's "msgid"). */
	public synchronized void saveMessage(EMMessage message) {
		messages.put(message.getMsgId(), message);
	}

	/** The message registered under msgId, or null. */
	public synchronized EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}
}
