/*
 * Copies a prebuilt city database from the app assets into the database path if no copy exists
 * yet, then opens it through an inner SQLiteOpenHelper. Cities are read as children of a parent
 * id, and rows can be inserted or updated by id.
 */
package com.quatabex.grow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quatabex.grow.vo.CityVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CityHelper {
	private static final String DB_NAME = "yzyy_city.db";
	
	private static final String TABLE_NAME = "city";
	private SQLiteDatabase db;


	public CityHelper(Context context) throws IOException {
		// The copy must come first: otherwise the helper would create an empty file with no table,
		// and that file would then block the copy.
		createDataBase(context);
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getReadableDatabase();

	}

	public void createDataBase(Context mContext) throws IOException {

		File file = mContext.getApplicationContext().getDatabasePath(DB_NAME);
		// An existing copy is kept, so local inserts and updates persist across runs.
		if (!file.exists()) {
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			/**
			 * 复制数据库
			 */
			copyDataBase(mContext, file);
		}

	}

	private void copyDataBase(Context mContext, File file) throws IOException {

		InputStream myInput = mContext.getAssets().open(DB_NAME);
		OutputStream myOutput = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which stops the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// Both streams are closed even if a read or write throws.
			myOutput.close();
			myInput.close();
		}

	}

	/**
	 * Returns every row whose parent_id equals sID, or an empty list if none match.
	 */
	public ArrayList<CityVO> getCitys(String sID) {

		ArrayList<CityVO> data = new ArrayList<CityVO>();

		Cursor c = db.query(TABLE_NAME, null, "parent_id=?",
				new String[] { sID }, null, null, null, null);

		while (c.moveToNext()) {
			CityVO msg = new CityVO();
			msg.setId(c.getString(c.getColumnIndex("id")));
			msg.setName(c.getString(c.getColumnIndex("cityName")));
			msg.setSid(c.getString(c.getColumnIndex("parent_id")));
			data.add(msg);
		}
		c.close();

		return data;

	}

	public void updateCity(CityVO msg) {

		ContentValues cv = new ContentValues();
		cv.put("id", msg.getId());
		cv.put("cityName", msg.getName());
		cv.put("parent_id", msg.getSid());
		// The row is matched by the same id that is written back, so an id cannot be changed here.
		db.update(TABLE_NAME, cv, "id=?", new String[] { msg.getId()
				.toString() });

	}

	public void addCity(CityVO msg) {
		ContentValues cv = new ContentValues();
		cv.put("id", msg.getId());
		cv.put("cityName", msg.getName());
		cv.put("parent_id", msg.getSid());
		db.insert(TABLE_NAME, null, cv);

	}

	private class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			// onCreate is empty, so the city table has to come from the copied asset file.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			db.execSQL("DROP TABLE " + TABLE_NAME);
		}

	}

}
