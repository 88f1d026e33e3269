package com.cloud.grow.bean;

/**
 * One row of the help list.
 */
public class HelpBean {

	private String title;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
