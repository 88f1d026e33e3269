/*
 * Holds one farmer's avatar, name and uuid as strings, each behind a plain getter and setter pair.
 * All three start as empty strings, so a fresh bean returns "" until a setter stores something
 * else. toString prints all three.
 */
package com.cloud.grow.bean;

public class FarmerBean {
	
	private String farmer_headImg = "";
	private String farmer_name = "";
	private String farmer_uuid = "";
	
	public String getFarmer_headImg() {
		return farmer_headImg;
	}
	public void setFarmer_headImg(String farmer_headImg) {
		this.farmer_headImg = farmer_headImg;
	}
	public String getFarmer_name() {
		return farmer_name;
	}
	public void setFarmer_name(String farmer_name) {
		this.farmer_name = farmer_name;
	}
	public String getFarmer_uuid() {
		return farmer_uuid;
	}
	public void setFarmer_uuid(String farmer_uuid) {
		this.farmer_uuid = farmer_uuid;
	}
	@Override
	public String toString() {
		return "FarmerBean [farmer_headImg=" + farmer_headImg
				+ ", farmer_name=" + farmer_name + ", farmer_uuid="
				+ farmer_uuid + "]";
	}
	
	

}
