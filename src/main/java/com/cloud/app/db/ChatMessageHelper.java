/*
 * Reads and writes the chat_msg table for CloudChatMessageVO. values converts a message to a row
 * and query converts rows back, mapping booleans to 1 and 0 and a null msgPath to "" in both
 * directions. Rows are keyed by chatId plus msgId for normal updates, or chatId plus tempId while
 * a sent message still has only its local id. Every public method is synchronized on the helper,
 * so calls through one instance run one at a time.
 */
package com.cloud.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cloud.app.vo.CloudChatMessageVO;

import java.util.ArrayList;

/**
 * 聊天消息表。
 */
public class ChatMessageHelper {

	private CloudDBHelper db;

	public ChatMessageHelper(CloudDBHelper db) {
		this.db = db;
	}

	/** 插入；同一问题中已有相同 id 的消息时保留已有的行 */
	public synchronized void addMsg(CloudChatMessageVO m) {
		SQLiteDatabase d = db.getWritableDatabase();
		// A message already stored for this chat with the same msgId leaves the existing row
		// unchanged, so a repeated delivery is a no-op.
		Cursor c = d.query("chat_msg", new String[] { "_id" }, "chatId=? AND msgId=?",
				new String[] { m.getChatId() + "", m.getId() + "" }, null, null, null);
		boolean exists = c.moveToFirst();
		c.close();
		if (!exists)
			d.insert("chat_msg", null, values(m));
	}

	/** 按消息 id 更新 */
	public synchronized void updateMsg(CloudChatMessageVO m) {
		db.getWritableDatabase().update("chat_msg", values(m), "chatId=? AND msgId=?",
				new String[] { m.getChatId() + "", m.getId() + "" });
	}

	/** 发送结果：按 tempID 找到行，换成服务器的 id、时间、url */
	public synchronized void updateSendMsg(CloudChatMessageVO m) {
		// Matching on tempId lets the locally inserted row take over the server id, time and url
		// from m.
		db.getWritableDatabase().update("chat_msg", values(m), "chatId=? AND tempId=?",
				new String[] { m.getChatId() + "", m.getTempID() + "" });
	}

	public synchronized ArrayList<CloudChatMessageVO> getList(String chatId) {
		// Equal msgTime values fall back to insertion order through _id.
		return query("chatId=?", new String[] { chatId + "" }, "msgTime ASC, _id ASC");
	}

	/** 收到但还没显示的消息 */
	public synchronized ArrayList<CloudChatMessageVO> getNoLoadingList(String chatId) {
		// loadingWin 0 marks messages not yet shown.
		return query("chatId=? AND loadingWin=0", new String[] { chatId + "" }, "msgTime ASC, _id ASC");
	}

	/** 有本地文件的消息，最旧的在前 */
	public synchronized ArrayList<CloudChatMessageVO> getOldTimeList(String chatId) {
		// Rows with no file time or an empty path are left out; values stores "" for a null path
		// so this test holds.
		return query("chatId=? AND msgFileTime>0 AND msgPath<>''", new String[] { chatId + "" },
				"msgFileTime ASC");
	}

	public synchronized void deleteMsg4ID(int id) {
		// The filter is msgId alone, so matching rows in every chat are removed.
		db.getWritableDatabase().delete("chat_msg", "msgId=?", new String[] { id + "" });
	}

	private ArrayList<CloudChatMessageVO> query(String where, String[] args, String order) {
		ArrayList<CloudChatMessageVO> list = new ArrayList<CloudChatMessageVO>();
		SQLiteDatabase d = db.getReadableDatabase();
		Cursor c = d.query("chat_msg", null, where, args, null, null, order);
		while (c.moveToNext()) {
			CloudChatMessageVO m = new CloudChatMessageVO();
			m.setChatId(c.getString(c.getColumnIndex("chatId")));
			m.setId(c.getInt(c.getColumnIndex("msgId")));
			m.setTempID(c.getInt(c.getColumnIndex("tempId")));
			m.setMsgType(c.getInt(c.getColumnIndex("msgType")));
			m.setMsgStr(c.getString(c.getColumnIndex("msgStr")));
			m.setMsgUrl(c.getString(c.getColumnIndex("msgUrl")));
			String path = c.getString(c.getColumnIndex("msgPath"));
			// A null path is read back as "" so callers never get null.
			m.setMsgPath(path == null ? "" : path);
			m.setMsgTime(c.getLong(c.getColumnIndex("msgTime")));
			m.setMsgFileTime(c.getLong(c.getColumnIndex("msgFileTime")));
			m.setName(c.getString(c.getColumnIndex("name")));
			m.setPhotoPath(c.getString(c.getColumnIndex("photoPath")));
			m.setSpeakUUID(c.getString(c.getColumnIndex("speakUUID")));
			m.setVoiceLength(c.getInt(c.getColumnIndex("voiceLength")));
			// Booleans are stored as integers; only 1 reads as true.
			m.setSend(c.getInt(c.getColumnIndex("isSend")) == 1);
			m.setSendWin(c.getInt(c.getColumnIndex("sendWin")) == 1);
			m.setSending(c.getInt(c.getColumnIndex("sending")) == 1);
			m.setLoadingWin(c.getInt(c.getColumnIndex("loadingWin")) == 1);
			m.setVoicePlay(c.getInt(c.getColumnIndex("voicePlay")) == 1);
			list.add(m);
		}
		c.close();
		return list;
	}

	private ContentValues values(CloudChatMessageVO m) {
		ContentValues v = new ContentValues();
		v.put("chatId", m.getChatId());
		v.put("msgId", m.getId());
		v.put("tempId", m.getTempID());
		v.put("msgType", m.getMsgType());
		v.put("msgStr", m.getMsgStr());
		v.put("msgUrl", m.getMsgUrl());
		// null is stored as "" so getOldTimeList's msgPath<>'' test works.
		v.put("msgPath", m.getMsgPath() == null ? "" : m.getMsgPath());
		v.put("msgTime", m.getMsgTime());
		v.put("msgFileTime", m.getMsgFileTime());
		v.put("name", m.getName());
		v.put("photoPath", m.getPhotoPath());
		v.put("speakUUID", m.getSpeakUUID());
		v.put("voiceLength", m.getVoiceLength());
		v.put("isSend", m.isSend() ? 1 : 0);
		v.put("sendWin", m.isSendWin() ? 1 : 0);
		v.put("sending", m.isSending() ? 1 : 0);
		v.put("loadingWin", m.isLoadingWin() ? 1 : 0);
		v.put("voicePlay", m.isVoicePlay() ? 1 : 0);
		return v;
	}
}
