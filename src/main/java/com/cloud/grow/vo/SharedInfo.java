package com.cloud.grow.vo;

/**
 * What a share or a pay code carries: title, text, link target and the code.
 */
public class SharedInfo {

	private String title;
	private String content;
	private String target;
	private String code;
	private String pic;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
}
