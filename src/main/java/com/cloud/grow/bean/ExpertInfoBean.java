/*
 * Holds one expert's profile as fifteen string fields, each read and written through a getter and
 * setter pair that stores or returns the value as given, with no checks or conversion. Counts and
 * rates such as the answer number, satisfaction rate and fans number stay as text, so callers must
 * parse them before doing arithmetic or sorting numerically. The grade is the only field given a
 * starting value, which is an empty string. toString joins all fifteen fields into one bracketed
 * line.
 */
package com.cloud.grow.bean;

public class ExpertInfoBean {
	
	private String expert_name;					//expert name
	private String expert_head_img;				//专家头像地址
	private String expert_professional;			//专家称呼
	/**
	 * The only field with a non-null default. getExpert_grade returns "" on a fresh bean, while
	 * every other getter returns null until its setter runs.
	 */
	private String expert_grade="";
	/**
	 * Kept as a string, so comparing two experts by answers needs parsing first. As text, "10"
	 * sorts before "9".
	 */
	private String expert_answerNum;			//专家answer number
	private String expert_satisfactionRate;		//专家满意率
	
	private String expert_company;				//专家公司
	private String expert_department;			//专家部门
	private String expert_detailInfo;			//详细资料信息
	/**
	 * Typed as String even though the name reads as a yes/no state, so callers compare its text
	 * rather than test a boolean.
	 */
	private String expert_isSigned;
	private String expert_questionType;
	private String expert_spacie;
	private String expert_achievementstr;
	private String expert_attention;			//是否对这个专家进行关注
	private String expert_fansNum;				//专家的粉丝数量
	
	public String getExpert_name() {
		return expert_name;
	}
	public void setExpert_name(String expert_name) {
		this.expert_name = expert_name;
	}
	public String getExpert_head_img() {
		return expert_head_img;
	}
	public void setExpert_head_img(String expert_head_img) {
		this.expert_head_img = expert_head_img;
	}
	public String getExpert_professional() {
		return expert_professional;
	}
	public void setExpert_professional(String expert_professional) {
		this.expert_professional = expert_professional;
	}
	public String getExpert_answerNum() {
		return expert_answerNum;
	}
	public void setExpert_answerNum(String expert_answerNum) {
		this.expert_answerNum = expert_answerNum;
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
	public String getExpert_detailInfo() {
		return expert_detailInfo;
	}
	public void setExpert_detailInfo(String expert_detailInfo) {
		this.expert_detailInfo = expert_detailInfo;
	}
	public String getExpert_spacie() {
		return expert_spacie;
	}
	public void setExpert_spacie(String expert_spacie) {
		this.expert_spacie = expert_spacie;
	}
	public String getExpert_attention() {
		return expert_attention;
	}
	public void setExpert_attention(String expert_attention) {
		this.expert_attention = expert_attention;
	}
	public String getExpert_fansNum() {
		return expert_fansNum;
	}
	public void setExpert_fansNum(String expert_fansNum) {
		this.expert_fansNum = expert_fansNum;
	}
	/**
	 * Returns "" rather than null when no grade was ever set, because of the field's initializer.
	 * It returns null only if null is passed to the setter.
	 */
	public String getExpert_grade() {
		return expert_grade;
	}
	public void setExpert_grade(String expert_grade) {
		this.expert_grade = expert_grade;
	}
	public String getExpert_isSigned() {
		return expert_isSigned;
	}
	public void setExpert_isSigned(String expert_isSigned) {
		this.expert_isSigned = expert_isSigned;
	}
	public String getExpert_achievementstr() {
		return expert_achievementstr;
	}
	public void setExpert_achievementstr(String expert_achievementstr) {
		this.expert_achievementstr = expert_achievementstr;
	}
	public String getExpert_questionType() {
		return expert_questionType;
	}
	public void setExpert_questionType(String expert_questionType) {
		this.expert_questionType = expert_questionType;
	}
	/**
	 * Fields print in a different order from their declarations: grade, isSigned, achievementstr
	 * and questionType come last. Unset fields print as the text null.
	 */
	@Override
	public String toString() {
		return "ExpertInfoBean [expert_name=" + expert_name
				+ ", expert_head_img=" + expert_head_img
				+ ", expert_professional=" + expert_professional
				+ ", expert_answerNum=" + expert_answerNum
				+ ", expert_satisfactionRate=" + expert_satisfactionRate
				+ ", expert_company=" + expert_company
				+ ", expert_department=" + expert_department
				+ ", expert_detailInfo=" + expert_detailInfo
				+ ", expert_spacie=" + expert_spacie + ", expert_attention="
				+ expert_attention + ", expert_fansNum=" + expert_fansNum
				+ ", expert_grade=" + expert_grade + ", expert_isSigned="
				+ expert_isSigned + ", expert_achievementstr="
				+ expert_achievementstr + ", expert_questionType="
				+ expert_questionType + "]";
	}
	
	

}
