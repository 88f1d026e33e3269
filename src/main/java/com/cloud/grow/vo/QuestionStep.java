/*
 * Plain holder for a question's progress: whether a comment is needed, whether it is favorited,
 * the current step number and the answer count, each with a getter and setter and no checks on the
 * values.
 */
package com.cloud.grow.vo;

/**
 * 提问步骤信息
 *
 */
public class QuestionStep {
	// 是否需要点评
	private boolean isComment = false;
	// 是否收藏
	private boolean isFavorite = false;
	// 当前步骤
	private int step = 0;
	// 回答数量
	private int answerCount = 0;
	
	public boolean isComment() {
		return isComment;
	}
	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}
	public boolean isFavorite() {
		return isFavorite;
	}
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public int getAnswerCount() {
		return answerCount;
	}
	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}
}
