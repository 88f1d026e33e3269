/*
 * Holds what a discussion page shows about one question: counts, subject, type, the answering and
 * asking users, agree and disagree tallies, a step marker and the chat history.
 * setQuestionListInfo splits a message list into text and image entries, and the increment methods
 * raise the tallies while setting the step. Tallies are strings so that a value above 99 can be
 * shown as "99+".
 */
package com.cloud.grow.vo;

import com.cloud.app.vo.CloudChatMessageVO;

import java.util.ArrayList;

/**
 *	类	注释 ：	详细聊天页面model
 */
public class DiscussQuestionVO {
	
	private boolean isFavorite = false;
	
	//过程中的回答数量
	private int answerCount = 0;
	
	//共几轮
	private int answerNum = 0;
	
	//所属科目
	private String species = "";

	//所属类型
	private String type = "";
	
	//答主
	private String aName = "";
	private String aHead = "";
	private String aSite = "";
	
	//问主
	private String bName = "";
	private String bHead = "";
	private String bUnit = "";
	private String bGrade = "";
	
	//达成共识
	private String agree = "";
	private String disagree = "";
	
	public String msgStr = "";
	
	/**
	 * Only setStep and the two increment methods change the step; it starts at VAIN.
	 */
	public enum STEP {
		VAIN, AGREE, DISAGREE, WIN
	}
	
	private STEP step = STEP.VAIN;
	
	/**
	 * Inner, non-static classes whose private fields only the outer class fills, in
	 * setQuestionListInfo; other code only reads them through the getters.
	 */
	public class StrChat {
		
		private String count = "";
		private boolean isSend = false;
		private Long time = 0l;
		
		public String getCount() {
			return count;
		}
		
		public boolean isSend() {
			return isSend;
		}
		
		public Long getTime() {
			return time;
		}
	}
	

	public class ImageChat {
		
		private String path = "";
		private boolean isSend = false;
		private Long time = 0l;
		
		public String getPath() {
			return path;
		}
		
		public boolean isSend() {
			return isSend;
		}
		
		public Long getTime() {
			return time;
		}
	}
	
	private ArrayList<StrChat> strChat = new ArrayList<StrChat>();
	
	private ArrayList<ImageChat> imageChat = new ArrayList<ImageChat>();
	
	/**
	 * Appends rather than replaces, so a second call adds the messages again. Messages whose
	 * isSendWin is false are skipped, type 2 becomes an image entry, type 1 a text entry and any
	 * other type is dropped; a null list throws NullPointerException.
	 */
	public void setQuestionListInfo(ArrayList<CloudChatMessageVO> list) {
		
		for(CloudChatMessageVO ms : list) {
			
			if(!ms.isSendWin()) {
				continue;
			}
			
			int msgType = ms.getMsgType();
			switch (msgType) {
				// 图片消息
				case 2:
					ImageChat iChat = new ImageChat();
					iChat.path = ms.getMsgUrl();
					iChat.time = ms.getMsgTime();
					iChat.isSend = ms.isSend();
					imageChat.add(iChat);
					break;
					
				// 文字消息
				case 1:
					StrChat sChat = new StrChat();
					sChat.count = ms.getMsgStr();
					sChat.time = ms.getMsgTime();
					sChat.isSend = ms.isSend();
					strChat.add(sChat);
					break;
					
				default:
					break;
			}
		}
	}
	
	public boolean isFavorite() {
		return isFavorite;
	}
	
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	public int getAnswerCount() {
		return answerCount;
	}
	
	/**
	 * Stores the parsed count plus one, so "3" gives 4; a non-numeric string throws
	 * NumberFormatException.
	 */
	public void setAnswerCount(String answerCount) {
		int temp = Integer.valueOf(answerCount);
		temp++;
		this.answerCount = temp ;
	}
	
	public int getAnswerNum() {
		return answerNum;
	}
	
	public void setAnswerNum(String answerNum) {
		this.answerNum = Integer.valueOf(answerNum);
	}
	
	public String getSpecies() {
		return species;
	}
	
	public void setSpecies(String species) {
		this.species = species;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getaName() {
		return aName;
	}
	
	public void setaName(String aName) {
		this.aName = aName;
	}
	
	public String getaHead() {
		return aHead;
	}
	
	public void setaHead(String aHead) {
		this.aHead = aHead;
	}
	
	public String getaSite() {
		return aSite;
	}
	
	public void setaSite(String aSite) {
		this.aSite = aSite;
	}
	
	public String getbName() {
		return bName;
	}
	
	public void setbName(String bName) {
		this.bName = bName;
	}
	
	public String getbHead() {
		return bHead;
	}
	
	public void setbHead(String bHead) {
		this.bHead = bHead;
	}
	
	public String getbUnit() {
		return bUnit;
	}
	
	public void setbUnit(String bUnit) {
		this.bUnit = bUnit;
	}
	
	public String getbGrade() {
		return bGrade;
	}
	
	public void setbGrade(String bGrade) {
		this.bGrade = bGrade;
	}
	
	public String getAgree() {
		return agree;
	}
	
	public void setAgree(String agree) {
		// Values above 99 collapse to "99+", otherwise the given string is kept as is, so "120"
		// becomes "99+" while "007" stays "007".
		this.agree = Integer.valueOf(agree) > 99 ? "99+" : agree; 
	}
	
	/**
	 * Sets the step to AGREE even when the tally is already capped. Without a "+" the tally is
	 * parsed and raised by one, capping at "99+": "98" gives "99" and "99" gives "99+", both
	 * returning true; "99+" stays and returns false. The tally must already hold a number, or
	 * parsing throws NumberFormatException.
	 */
	public boolean incrementAgree() {
		setStep(STEP.AGREE);
		boolean flag = false;
		if(agree.indexOf("+") == -1){
			int temp = Integer.valueOf(agree);
			temp++;
			if (temp > 99) {
				agree = "99+";
			}
			else{
				agree = temp + "";
			}
			return true;
		}
		return flag;
	}
	
	public String getDisagree() {
		return disagree;
	}
	
	public void setDisagree(String disagree) {
		this.disagree = Integer.valueOf(disagree) > 99 ? "99+" : disagree; 
	}
	
	/**
	 * Mirrors incrementAgree for the disagree tally, setting the step to DISAGREE.
	 */
	public boolean incrementDisagree() {
		setStep(STEP.DISAGREE);
		boolean flag = false;
		if(disagree.indexOf("+") == -1){
			int temp = Integer.valueOf(disagree);
			temp++;
			if (temp > 99) {
				disagree = "99+";
			}
			else{
				disagree = temp + "";
			}
			return true;
		}
		return flag;
	}
	
	/**
	 * Returns the live list, so changes made by the caller show in this object.
	 */
	public ArrayList<StrChat> getStrChat() {
		return strChat;
	}
	
	public ArrayList<ImageChat> getImageChat() {
		return imageChat;
	}
	
	public STEP getStep() {
		return step;
	}

	public void setStep(STEP step) {
		this.step = step;
	}
}
