/*
 * Reads and writes the system_msg table for SystemMsgVO through one shared values mapping, with
 * booleans stored as 1 or 0. Rows are found by msgId for updates and deletes and listed in
 * insertion order. Every public method is synchronized on the helper, so calls through one
 * instance run one at a time.
 */
package com.cloud.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cloud.app.vo.SystemMsgVO;

import java.util.ArrayList;

/**
 * 系统消息表。
 */
public class SystemMsgHelper {

	private CloudDBHelper db;

	public SystemMsgHelper(CloudDBHelper db) {
		this.db = db;
	}

	public synchronized void addMsg(SystemMsgVO m) {
		// No duplicate check: a second message with the same msgId adds another row, and later
		// updates and deletes by msgId affect both.
		db.getWritableDatabase().insert("system_msg", null, values(m));
	}

	/** 按插入顺序 */
	public synchronized ArrayList<SystemMsgVO> getList() {
		ArrayList<SystemMsgVO> list = new ArrayList<SystemMsgVO>();
		// _id ascending returns rows in insertion order.
		Cursor c = db.getReadableDatabase().query("system_msg", null, null, null, null, null, "_id ASC");
		while (c.moveToNext()) {
			SystemMsgVO m = new SystemMsgVO();
			m.setId(c.getString(c.getColumnIndex("msgId")));
			m.setTitle(c.getString(c.getColumnIndex("title")));
			m.setContent(c.getString(c.getColumnIndex("content")));
			m.setTime(c.getString(c.getColumnIndex("time")));
			m.setChatId(c.getString(c.getColumnIndex("chatId")));
			m.setAskerUid(c.getString(c.getColumnIndex("askerUid")));
			m.setAskerName(c.getString(c.getColumnIndex("askerName")));
			m.setTarget(c.getString(c.getColumnIndex("target")));
			m.setURL(c.getInt(c.getColumnIndex("isURL")) == 1);
			m.setChat(c.getInt(c.getColumnIndex("isChat")) == 1);
			m.setRead(c.getInt(c.getColumnIndex("isRead")) == 1);
			list.add(m);
		}
		c.close();
		return list;
	}

	/** 按 id 更新 */
	public synchronized void updateMsg(SystemMsgVO m) {
		db.getWritableDatabase().update("system_msg", values(m), "msgId=?", new String[] { m.getId() + "" });
	}

	public synchronized void updateMsg(ArrayList<SystemMsgVO> list) {
		SQLiteDatabase d = db.getWritableDatabase();
		// One transaction: if any update throws, setTransactionSuccessful is skipped and
		// endTransaction rolls back all of them.
		d.beginTransaction();
		try {
			for (SystemMsgVO m : list)
				d.update("system_msg", values(m), "msgId=?", new String[] { m.getId() + "" });
			d.setTransactionSuccessful();
		} finally {
			d.endTransaction();
		}
	}

	public synchronized void deleteMsg(ArrayList<String> ids) {
		SQLiteDatabase d = db.getWritableDatabase();
		// Each delete commits on its own; an empty list deletes nothing.
		for (String id : ids)
			d.delete("system_msg", "msgId=?", new String[] { id + "" });
	}

	public synchronized void clearMsgData() {
		// Deletes every row.
		db.getWritableDatabase().delete("system_msg", null, null);
	}

	private ContentValues values(SystemMsgVO m) {
		ContentValues v = new ContentValues();
		v.put("msgId", m.getId());
		v.put("title", m.getTitle());
		v.put("content", m.getContent());
		v.put("time", m.getTime());
		v.put("chatId", m.getChatId());
		v.put("askerUid", m.getAskerUid());
		v.put("askerName", m.getAskerName());
		v.put("target", m.getTarget());
		v.put("isURL", m.isURL() ? 1 : 0);
		v.put("isChat", m.isChat() ? 1 : 0);
		v.put("isRead", m.isRead() ? 1 : 0);
		return v;
	}
}
