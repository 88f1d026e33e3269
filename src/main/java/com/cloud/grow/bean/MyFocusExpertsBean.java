/*
 * Describes one followed expert for a list entry: identity, title, avatar, two satisfaction
 * figures, employer and department, plus counts for attention, answers and good ratings. Values
 * pass through plain getter and setter pairs with no checks or conversion. isReceiveMission is the
 * only int field, so it reads 0 until set, while the string fields read null. toString prints
 * every field in declaration order.
 */
package com.cloud.grow.bean;

import java.util.List;

public class MyFocusExpertsBean {
	
	/**
	 * The uuid is the only field that identifies the expert. Name and title can repeat across
	 * experts, so lookups should key on this value.
	 */
	private String expert_uuid;					//专家uuid
	private String expert_name;					//专家名字
	private String expert_professional;			//专家职称
	private String expert_head_img;				//专家头像地址
	private String expert_satisfaction;	//专家满意度
	/**
	 * Both satisfaction figures are stored as strings, so any percentage must be parsed before
	 * use. A value like "95%" will not parse directly as a number.
	 */
	private String expert_satisfactionRate;		//满意度百分比
	private String expert_company;				//专家单位
	private String expert_department;			//专家部门
	private List<String> goodlist;   //最拿手的作物
	
	/**
	 * These three counts are strings, so sorting or totalling them needs parsing first. As text,
	 * "100" sorts before "99".
	 */
	private String attention;  //关注度数
	private String resolveNum; //回答数量
	private String good;       //好评数
	/**
	 * An int rather than a string, so an expert never given a value reads as 0. A string field
	 * would read as null instead.
	 */
	private int isReceiveMission;
	
	
	public String getExpert_uuid() {
		return expert_uuid;
	}
	public void setExpert_uuid(String expert_uuid) {
		this.expert_uuid = expert_uuid;
	}
	public String getExpert_name() {
		return expert_name;
	}
	public void setExpert_name(String expert_name) {
		this.expert_name = expert_name;
	}
	public String getExpert_professional() {
		return expert_professional;
	}
	public void setExpert_professional(String expert_professional) {
		this.expert_professional = expert_professional;
	}
	public String getExpert_head_img() {
		return expert_head_img;
	}
	public void setExpert_head_img(String expert_head_img) {
		this.expert_head_img = expert_head_img;
	}
	public String getExpert_satisfaction() {
		return expert_satisfaction;
	}
	public void setExpert_satisfaction(String expert_satisfaction) {
		this.expert_satisfaction = expert_satisfaction;
	}
	public String getExpert_satisfactionRate() {
		return expert_satisfactionRate;
	}
	public void setExpert_satisfactionRate(String expert_satisfactionRate) {
		this.expert_satisfactionRate = expert_satisfactionRate;
	}
	public String getExpert_company() {
		return expert_company;
	}
	public void setExpert_company(String expert_company) {
		this.expert_company = expert_company;
	}
	public String getExpert_department() {
		return expert_department;
	}
	public void setExpert_department(String expert_department) {
		this.expert_department = expert_department;
	}

	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public String getResolveNum() {
		return resolveNum;
	}
	public void setResolveNum(String resolveNum) {
		this.resolveNum = resolveNum;
	}
	public String getGood() {
		return good;
	}
	public void setGood(String good) {
		this.good = good;
	}
	
	/**
	 * Returns the raw int with no range check, so any value the setter received comes back
	 * unchanged.
	 */
	public int getIsReceiveMission() {
		return isReceiveMission;
	}
	public void setIsReceiveMission(int isReceiveMission) {
		this.isReceiveMission = isReceiveMission;
	}
	
	@Override
	public String toString() {
		return "MyFocusExpertsBean [expert_uuid=" + expert_uuid
				+ ", expert_name=" + expert_name + ", expert_professional="
				+ expert_professional + ", expert_head_img=" + expert_head_img
				+ ", expert_satisfaction=" + expert_satisfaction
				+ ", expert_satisfactionRate=" + expert_satisfactionRate
				+ ", expert_company=" + expert_company + ", expert_department="
				+ expert_department + ", goodlist=" + goodlist + ", attention="
				+ attention + ", resolveNum=" + resolveNum + ", good=" + good
				+ ", isReceiveMission=" + isReceiveMission + "]";
	}
	
}
