/*
 * Holds one wrongly answered question, pairing its problem id with the answer the user gave; both
 * are plain strings with a getter and setter each.
 */
package com.calravex.ddmarx.entity;

/**
 * 交卷时上传的一道错题：题目 id 和我的答案（problemListJson 里的一项）。
 */
public class ErroProblemEntity {
	private String problemId;
	private String myAnswer;

	public String getProblemId() {
		return problemId;
	}
	public void setProblemId(String problemId) {
		this.problemId = problemId;
	}
	public String getMyAnswer() {
		return myAnswer;
	}
	public void setMyAnswer(String myAnswer) {
		this.myAnswer = myAnswer;
	}
}
