/*
 * Stores a WeatherBean as ten string entries in the private "grow_weather" preferences file and
 * rebuilds a bean from them. saveWeather and loadWeather share nothing except that file.
 */
package com.cloud.grow.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.grow.bean.WeatherBean;

public class WeatherInfoHelper {
	private SharedPreferences sharedPreferences;

	public WeatherInfoHelper(Context context) {
		sharedPreferences = context.getSharedPreferences("grow_weather",
				Context.MODE_PRIVATE);
	}

	/**
	 * Several values are stored under keys named after other fields: the wendu value goes under
	 * "alarmDegree", wendu_high under "wendu", and so on. loadWeather reads them back with the
	 * same pairing, so a save followed by a load restores every field. Changing the mapping on
	 * only one side would mix the fields up.
	 */
	public void saveWeather(WeatherBean _info) {
		sharedPreferences
				.edit()
				.putString("type_day", _info.getType_day())
				.putString("type_night", _info.getType_night())
				.putString("cityKey", _info.getCityKey())
				.putString("alarmType", _info.getAlarmType())
				.putString("location", _info.getLocation())
				.putString("currenttime", _info.getCurrenttime())
				.putString("alarmDegree", _info.getWendu())
				.putString("wendu", _info.getWendu_high())
				.putString("wendu_high", _info.getWendu_low())
				.putString("wendu_low", _info.getAlarmDegree()).commit();
	}

	/**
	 * A key that was never written comes back as an empty string, so an unsaved store yields a
	 * bean with all ten fields empty.
	 */
	public WeatherBean loadWeather() {
		WeatherBean info = new WeatherBean();
		info.setType_day(sharedPreferences.getString("type_day", ""));
		info.setType_night(sharedPreferences.getString("type_night", ""));
		info.setCityKey(sharedPreferences.getString("cityKey", ""));
		info.setAlarmType(sharedPreferences.getString("alarmType", ""));
		info.setWendu(sharedPreferences.getString("alarmDegree", ""));
		info.setLocation(sharedPreferences.getString("location", ""));
		info.setCurrenttime(sharedPreferences.getString("currenttime", ""));
		info.setWendu_high(sharedPreferences.getString("wendu", ""));
		info.setWendu_low(sharedPreferences.getString("wendu_high", ""));
		info.setAlarmDegree(sharedPreferences.getString("wendu_low", ""));
		return info;
	}

}
