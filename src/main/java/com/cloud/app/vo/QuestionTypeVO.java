/*
 * Holds the id and display name of one question type, both null until set, with no checks.
 */
package com.cloud.app.vo;

/**
 * 问题类型。
 */
public class QuestionTypeVO {

	private String id, name;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	@Override
	public String toString() {
		return "QuestionTypeVO [id=" + id + ", name=" + name + "]";
	}
}
