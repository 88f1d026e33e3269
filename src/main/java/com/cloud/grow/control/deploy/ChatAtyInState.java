/*
 * Distinct int codes, 81 through 89, each naming one place the chat screen can be opened from, per
 * the comments beside them, so a single int can tell those entry points apart.
 */
package com.cloud.grow.control.deploy;

public class ChatAtyInState {
	
	//从提问进入
	public static final int PUT_QUESTION_IN = 81;
	//从我的问题进入
	public static final int ME_QUESTION_IN =82;
	//从我的收藏进入
	public static final int COLLECTION_QUESTION_IN = 83;
	//从专家情况进入
	public static final int EXPERTINFO_IN = 84;
	//从热门问题进入
	public static final int HOTPROBLEM_IN = 85;
	//从专家详情进入
	public static final int EXPERTDETAIL_IN = 86;
	
	//从热门农场进入
	public static final int FARMERDETAIL_IN = 87;
	
	//消息中心-通讯录
	public static final int MESSAGECENTER_IN = 88;
	//通知-我的提问
	public static final int NOTIFICATION_IN = 89;
	
}
