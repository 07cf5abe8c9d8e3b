/*
 * Holds the reply for a list of exam paper marks: code, message and the marks as plain strings in
 * data, which stays null when the reply lacks it.
 */
package com.calravex.ddmarx.entity;

import java.util.List;

/**
 * 一个大类/小类下的试卷列表，每项是试卷标记（mark）。
 */
public class ExamEntity {
	private String code;
	private String message;
	private List<String> data;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<String> getData() {
		return data;
	}
	public void setData(List<String> data) {
		this.data = data;
	}
}
