package com.cloud.grow.control.assist;

/**
 * 用于描述Intent传递的变量
 */
public class TransferDescribe {
	/**
	 * 提问被选图片集合
	 */
	public static final String PHOTO_SELECTED_LIST = "photo_selected_list";
	
	/**
	 * 问题对应的话题集合
	 */
	public static final String PUT_QUESTION_CHAT_LIST = "put_question_chat_list";
	
	/**
	 * 进入问题详情对应的问题
	 */
	public static final String PUT_QUESTION_QUESTION = "put_question_question";
	
}
