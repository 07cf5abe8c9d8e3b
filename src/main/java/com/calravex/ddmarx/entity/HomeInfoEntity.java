/*
 * Carries a plan's date range, progress counts and exam type as plain strings with getters and
 * setters. Every field starts null until it is set, so readers must allow for missing values.
 */
package com.calravex.ddmarx.entity;

/**
 * 首页用的计划信息。日期为 yyyy-MM-dd；allAmount（已完成题数）和 planAmount（计划题数）是数字文字，
 * 首页直接显示并用 Integer.valueOf 计算百分比。
 */
public class HomeInfoEntity {
	private String startDate;
	private String endDate;
	private String allAmount;
	private String planAmount;
	/**
	 * If examType holds a code from "01" to "07", SeparateUtil.sortType maps it to a display name;
	 * any other value maps to "".
	 */
	private String examType;

	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getAllAmount() {
		return allAmount;
	}
	public void setAllAmount(String allAmount) {
		this.allAmount = allAmount;
	}
	public String getPlanAmount() {
		return planAmount;
	}
	public void setPlanAmount(String planAmount) {
		this.planAmount = planAmount;
	}
	public String getExamType() {
		return examType;
	}
	public void setExamType(String examType) {
		this.examType = examType;
	}
}
