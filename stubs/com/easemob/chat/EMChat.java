// Stand-in for the EaseMob chat SDK's entry object (com.easemob.chat.EMChat): only the init the base layer needs.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();
	private Context appContext;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** Keeps the application context; there is no push transport to open here. */
	public void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
