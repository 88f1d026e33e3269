/*
 * Handles a broadcast that carries a chat message id in its "msgid" extra. It fetches that message
 * from the EaseMob chat manager and, when it is a text message, logs its text; other message types
 * are ignored.
 */
package com.cloud.grow.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import leaf.mo.utils.LL;

public class HXMessageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String msgId = intent.getStringExtra("msgid");
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);

		EMMessage.Type type = message.getType();
		switch (type) {
			case TXT:
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				String msg = txtBody.getMessage();
				LL.i("HX----->msg:" + msg);
			break;
			default:
			break;
		}
	}

}
