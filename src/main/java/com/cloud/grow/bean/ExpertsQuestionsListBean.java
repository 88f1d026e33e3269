/*
 * Carries one row of a question list: the question's id, answer count, species, title, location
 * and creation time, the asking farmer's avatar, name and id, and a list of image URLs. Every
 * value except the image list is a string set and read through a plain getter and setter pair. The
 * image list is a public field that callers read and fill directly.
 */
package com.cloud.grow.bean;

import java.util.ArrayList;
import java.util.List;

public class ExpertsQuestionsListBean {
	
	private String questionUUID;
	/**
	 * A string, so summing or ordering rows by answer count needs parsing. A text compare puts
	 * "10" before "9".
	 */
	private String answerNum;
	private String specie;
	private String questionTitle;
	private String questionLocation;
	/**
	 * The three farmer fields start as empty strings, so a row that never received farmer data
	 * returns "" rather than null. The question fields start as null.
	 */
	private String farmer_headImg = "";//农户头像
	private String farmer_name = "";//农户姓名
	private String farmer_uuid = "";//农户uuid
	private String questionCreatTime;//提问时间
	/**
	 * Public and created empty for each instance, so callers add URLs straight into it without a
	 * setter. toString leaves it out, so printed rows never show the images.
	 */
	public List<String> listImgUrl = new ArrayList<String>();
	
	public String getQuestionUUID() {
		return questionUUID;
	}
	public void setQuestionUUID(String questionUUID) {
		this.questionUUID = questionUUID;
	}
	public String getAnswerNum() {
		return answerNum;
	}
	public void setAnswerNum(String answerNum) {
		this.answerNum = answerNum;
	}
	public String getSpecie() {
		return specie;
	}
	public void setSpecie(String specie) {
		this.specie = specie;
	}
	public String getQuestionTitle() {
		return questionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}
	public String getQuestionLocation() {
		return questionLocation;
	}
	public void setQuestionLocation(String questionLocation) {
		this.questionLocation = questionLocation;
	}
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
	public String getQuestionCreatTime() {
		return questionCreatTime;
	}
	public void setQuestionCreatTime(String questionCreatTime) {
		this.questionCreatTime = questionCreatTime;
	}
	@Override
	public String toString() {
		return "ExpertsQuestionsListBean [questionUUID=" + questionUUID
				+ ", answerNum=" + answerNum + ", specie=" + specie
				+ ", questionTitle=" + questionTitle + ", questionLocation="
				+ questionLocation + ", farmer_headImg=" + farmer_headImg
				+ ", farmer_name=" + farmer_name + ", farmer_uuid="
				+ farmer_uuid + ", questionCreatTime=" + questionCreatTime
				+ "]";
	}
	
}
