/*
 * Creates the message database at version 1 with chat_msg and system_msg tables, which
 * ChatMessageHelper and SystemMsgHelper read and write.
 */
package com.cloud.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息数据库：聊天消息表 chat_msg，系统消息表 system_msg。
 */
public class CloudDBHelper extends SQLiteOpenHelper {

	public CloudDBHelper(Context context) {
		super(context, "cloud_msg.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id gives insertion order, used to break ties in chat ordering; booleans are stored as
		// INTEGER 0 or 1.
		db.execSQL("CREATE TABLE chat_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, chatId TEXT, msgId INTEGER,"
				+ " tempId INTEGER, msgType INTEGER, msgStr TEXT, msgUrl TEXT, msgPath TEXT, msgTime INTEGER,"
				+ " msgFileTime INTEGER, name TEXT, photoPath TEXT, speakUUID TEXT, voiceLength INTEGER,"
				+ " isSend INTEGER, sendWin INTEGER, sending INTEGER, loadingWin INTEGER, voicePlay INTEGER)");
		// msgId is TEXT here, unlike chat_msg, matching the String ids of SystemMsgVO.
		db.execSQL("CREATE TABLE system_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, title TEXT,"
				+ " content TEXT, time TEXT, chatId TEXT, askerUid TEXT, askerName TEXT, target TEXT,"
				+ " isURL INTEGER, isChat INTEGER, isRead INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
