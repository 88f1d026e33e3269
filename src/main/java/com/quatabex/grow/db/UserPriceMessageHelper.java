/*
 * Keeps the chosen species and cities in one SQLite table. An isSpecies value of 1 marks a species
 * row that fills speciesId and speciesName. A value of 0 marks a city row that fills cityId and
 * cityName, and the other pair stays null. The constructor opens the database, creating it if
 * needed. Every read and write then goes through that one handle and selects rows by the flag or
 * by name.
 */
package com.quatabex.grow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cloud.app.vo.SpeciesVO;
import com.quatabex.grow.vo.CityVO;

import java.util.ArrayList;

public class UserPriceMessageHelper {
	private static final String DB_NAME = "user_price.db";
	private static final String TABLE_NAME = "price_msg";
	private SQLiteDatabase db;

	public UserPriceMessageHelper(Context context) {

		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getReadableDatabase();
	}

	// 得到品种
	public ArrayList<SpeciesVO> getSpecies() {

		ArrayList<SpeciesVO> speciesData = new ArrayList<SpeciesVO>();

		// The flag is bound as text, but SQLite applies the column's integer affinity, so "1"
		// matches the stored 1.
		Cursor c = db.query(TABLE_NAME, null, "isSpecies=?",
				new String[] { "1" }, null, null, null, null);

		while (c.moveToNext()) {
			SpeciesVO msg = new SpeciesVO();
			msg.setId(c.getString(c.getColumnIndex("speciesId")));

			msg.setName(c.getString(c.getColumnIndex("speciesName")));

			speciesData.add(msg);
		}
		c.close();

		return speciesData;

	}

	// 得到城市
	public ArrayList<CityVO> getCity() {

		ArrayList<CityVO> cityData = new ArrayList<CityVO>();

		Cursor c = db.query(TABLE_NAME, null, "isSpecies=?",
				new String[] { "0" }, null, null, null, null);

		while (c.moveToNext()) {
			CityVO msg = new CityVO();
			msg.setId(c.getString(c.getColumnIndex("cityId")));

			msg.setName(c.getString(c.getColumnIndex("cityName")));

			cityData.add(msg);
		}
		c.close();

		return cityData;

	}

	// 添加城市
	public void addCity(ArrayList<CityVO> data) {
		// Inserts one row per city with no duplicate check, so the autoincrement _id lets the same
		// city be stored twice.
		for(CityVO c:data){
			addCity(c);
		}
	}

	public void addCity(CityVO msg) {

		ContentValues cv = new ContentValues();
		cv.put("isSpecies", "0");
		cv.put("cityId", msg.getId());
		cv.put("cityName", msg.getName());
		db.insert(TABLE_NAME, null, cv);
	}

	// 删除城市
	public void deleteCity(String name) {

	

		// Removes every row with that cityName, duplicates included. Species rows have a null
		// cityName and are untouched.
		db.delete(TABLE_NAME, "cityName=?",
				new String[] { name });
	}

	public void deleteAllCity() {

		// Removes only city rows and leaves species rows in place.
		db.delete(TABLE_NAME, "isSpecies=?",
				new String[] { "0" });
	}

	// 添加品种
	public void addSpecies(ArrayList<SpeciesVO> data) {
		for(SpeciesVO s:data){
			addSpecies(s);
		}
	}

	public void addSpecies(SpeciesVO msg) {
		ContentValues cv = new ContentValues();
		cv.put("isSpecies", "1");
		cv.put("speciesId", msg.getId());
		cv.put("speciesName", msg.getName());
		db.insert(TABLE_NAME, null, cv);

	}

	// 删除品种
	public void deleteSpecies(String name) {

		

		db.delete(TABLE_NAME, "speciesName=?",
				new String[] { name });
	}

	public void deleteAllSpecies() {

		db.delete(TABLE_NAME, "isSpecies=?",
				new String[] { "1" });
	}

	/**
	 * Removes both kinds of rows at once.
	 */
	public void clearMsgData() {
		db.execSQL("DELETE FROM  " + TABLE_NAME);
	}

	private class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet.
			db.execSQL("CREATE TABLE "
					+ TABLE_NAME
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, isSpecies INTEGER, speciesId INTEGER, speciesName VARCHAR(50), cityId INTEGER, cityName VARCHAR(50) )");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			db.execSQL("DROP TABLE " + TABLE_NAME);
		}

	}

}
