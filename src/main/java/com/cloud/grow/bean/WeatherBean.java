/*
 * Holds one weather reading for a place. It covers day and night weather types, a city key, alarm
 * type and degree, and current, high and low temperature. It also stores a location name and a
 * time string. Every field starts as null and passes through plain getter and setter pairs with no
 * parsing, so values stay exactly as set.
 */
package com.cloud.grow.bean;

public class WeatherBean {
	
	private String type_day = null;
	private String type_night = null;
	/**
	 * The city key is kept apart from the location name, so code can look up by key while showing
	 * the name.
	 */
	private String cityKey = null;
	/**
	 * Both alarm fields stay null unless set, so display code must check for null before reading
	 * them.
	 */
	private String alarmType = null;
	private String alarmDegree = null;
	/**
	 * Temperatures are strings, so a low of "9" and a high of "12" compare the wrong way as text.
	 * Parse them before comparing or computing a range.
	 */
	private String wendu = null;
	private String wendu_high = null;
	private String wendu_low = null;
	private String location = null;
	/**
	 * The time is a plain string, so any date arithmetic needs parsing in a format the caller
	 * knows.
	 */
	private String currenttime = null;
	
	public String getType_day() {
		return type_day;
	}
	public void setType_day(String type_day) {
		this.type_day = type_day;
	}
	public String getType_night() {
		return type_night;
	}
	public void setType_night(String type_night) {
		this.type_night = type_night;
	}
	public String getCityKey() {
		return cityKey;
	}
	public void setCityKey(String cityKey) {
		this.cityKey = cityKey;
	}
	public String getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getWendu() {
		return wendu;
	}
	public void setWendu(String wendu) {
		this.wendu = wendu;
	}
	public String getWendu_high() {
		return wendu_high;
	}
	public void setWendu_high(String wendu_high) {
		this.wendu_high = wendu_high;
	}
	public String getWendu_low() {
		return wendu_low;
	}
	public void setWendu_low(String wendu_low) {
		this.wendu_low = wendu_low;
	}
	public String getAlarmDegree() {
		return alarmDegree;
	}
	public void setAlarmDegree(String alarmDegree) {
		this.alarmDegree = alarmDegree;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getCurrenttime() {
		return currenttime;
	}
	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
	/**
	 * Unset fields print as the text null, so a reading with no alarm shows alarmType=null.
	 */
	@Override
	public String toString() {
		return "WeatherBean [type_day=" + type_day + ", type_night="
				+ type_night + ", cityKey=" + cityKey + ", alarmType="
				+ alarmType + ", alarmDegree=" + alarmDegree + ", wendu="
				+ wendu + ", wendu_high=" + wendu_high + ", wendu_low="
				+ wendu_low + ", location=" + location + ", currenttime="
				+ currenttime + "]";
	}

}
