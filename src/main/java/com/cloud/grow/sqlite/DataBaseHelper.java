/*
 * Defines the SQLite database file and creates its two tables the first time the file is opened:
 * one of farm entries keyed by _id, and one of chat message records that also carry questionUUID
 * and uUUID columns. VERSION 1 is passed to the platform helper and onUpgrade only logs, so
 * raising VERSION alone leaves existing tables unchanged.
 */
package com.cloud.grow.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper{
	private static final String TAG = DataBaseHelper.class.getName();
	public static final String NAME = "MYFARM";
	private static final int VERSION=1;
	public static final String DATABASAE_NAME = "farm_myFarm";
	public static final String DATABASAE_NAME2 = "farm_chart";
	
	// 创建表格
		private static final String SQL = "create table "+DATABASAE_NAME+"(_id INTEGER primary key  , kinds TEXT , counts TEXT , quantifier TEXT)";
	
	private static final String SQL2 = "create table "+DATABASAE_NAME2+"("
			+ "_id INTEGER primary key  , "
			+ "msgStr TEXT , "
			+ "msgTime varchar(100),"
			+ "msgPath TEXT , "
			+ "msgUrl TEXT , "
			+ "voiceLength varchar(100) ,"
			+ "name varchar(100), "
			+ "nameLevel varchar(100) , "
			+ "picturePath TEXT,"
			+ "msgType  INTEGER  , "
			+ "isVoicePlay  Booean  , "
			+ "isSend  Booean  ,"
			+ "questionUUID TEXT, uUUID TEXT)";

	

	/**
	 * MYFARM is the database file name; DATABASAE_NAME and DATABASAE_NAME2 are table names inside
	 * it, not file names.
	 */
	public DataBaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e(TAG, "创建数据库");
		db.execSQL(SQL);
		db.execSQL(SQL2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e(TAG, "更新数据库");
	}
	
}
