// Stand-in for the EaseMob chat SDK's result callback (com.easemob.chat.EMCallBack).
package com.easemob.chat;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);
}
