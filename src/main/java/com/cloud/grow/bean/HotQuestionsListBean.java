/*
 * Adds no fields: each getter and setter here forwards to the parent's accessor for the same data,
 * so both sets of names go through one set of parent accessors.
 */
package com.cloud.grow.bean;

/**
 * A hot-question card. It is the same question summary as ExpertsQuestionsListBean, under the
 * names the hot-question parser and adapters use.
 */
public class HotQuestionsListBean extends ExpertsQuestionsListBean {

	public String getAskerHeadImg() {
		return getFarmer_headImg();
	}
	public void setAskerHeadImg(String askerHeadImg) {
		setFarmer_headImg(askerHeadImg);
	}
	public String getAskerName() {
		return getFarmer_name();
	}
	public void setAskerName(String askerName) {
		setFarmer_name(askerName);
	}
	public String getLocation() {
		return getQuestionLocation();
	}
	public void setLocation(String location) {
		setQuestionLocation(location);
	}
	public String getQuestionId() {
		return getQuestionUUID();
	}
	public void setQuestionId(String questionId) {
		setQuestionUUID(questionId);
	}
	public String getAnswerCount() {
		return getAnswerNum();
	}
	public void setAnswerCount(String answerCount) {
		// e.g. setAnswerCount("3") just calls setAnswerNum("3"); the count stays a string, as in
		// the parent.
		setAnswerNum(answerCount);
	}
	public String getTitle() {
		return getQuestionTitle();
	}
	public void setTitle(String title) {
		setQuestionTitle(title);
	}
	/**
	 * Forwards to getQuestionCreatTime, spelled as the parent spells it.
	 */
	public String getQuestionCreateTime() {
		return getQuestionCreatTime();
	}
	public void setQuestionCreateTime(String questionCreateTime) {
		setQuestionCreatTime(questionCreateTime);
	}
}
