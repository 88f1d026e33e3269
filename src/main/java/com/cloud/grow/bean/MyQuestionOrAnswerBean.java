/*
 * Holds the basic facts of one question shown in a questions-and-answers list. These are the
 * title, creation time, species, step, last speaker, question id and expert id. Each is a string
 * set and read through a plain getter and setter pair, with no checks.
 */
package com.cloud.grow.bean;

public class MyQuestionOrAnswerBean {
	/**
	 * 我的问答界面 问题的基本信息
	 */
	private String questionTitle = null;
	private String questionCreateTime = null;
	private String questionspecie = null;
	/**
	 * The step is kept as text, so callers compare its string value rather than a number or enum.
	 */
	private String questionStep = null;
	/**
	 * Stores a uuid, not a name, so code matching it against the current user compares ids.
	 */
	private String lastSpeakerUuid = null;
	private String questionUUID ;
	/**
	 * The only field that starts as an empty string. getExpertUUID returns "" before its setter
	 * runs, while every other getter returns null at that point.
	 */
	private String expertUUID = "";
	
	public String getQuestionTitle() {
		return questionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}
	public String getQuestionCreateTime() {
		return questionCreateTime;
	}
	public void setQuestionCreateTime(String questionCreateTime) {
		this.questionCreateTime = questionCreateTime;
	}
	public String getQuestionspecie() {
		return questionspecie;
	}
	public void setQuestionspecie(String questionspecie) {
		this.questionspecie = questionspecie;
	}
	public String getQuestionStep() {
		return questionStep;
	}
	public void setQuestionStep(String questionStep) {
		this.questionStep = questionStep;
	}
	public String getLastSpeakerUuid() {
		return lastSpeakerUuid;
	}
	public void setLastSpeakerUuid(String lastSpeakerUuid) {
		this.lastSpeakerUuid = lastSpeakerUuid;
	}
	public String getQuestionUUID() {
		return questionUUID;
	}
	public void setQuestionUUID(String questionUUID) {
		this.questionUUID = questionUUID;
	}
	public String getExpertUUID() {
		return expertUUID;
	}
	public void setExpertUUID(String expertUUID) {
		this.expertUUID = expertUUID;
	}
	@Override
	public String toString() {
		return "MyQuestionOrAnswerBean [questionTitle=" + questionTitle
				+ ", questionCreateTime=" + questionCreateTime
				+ ", questionspecie=" + questionspecie + ", questionStep="
				+ questionStep + ", lastSpeakerUuid=" + lastSpeakerUuid
				+ ", questionUUID=" + questionUUID + ", expertUUID="
				+ expertUUID + "]";
	}

	
	
}
