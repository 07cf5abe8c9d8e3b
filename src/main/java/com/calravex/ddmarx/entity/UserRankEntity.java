/*
 * Models the current user's ranking reply as code and message strings plus a DataEntity. The
 * DataEntity holds today's and yesterday's positions, the average score and the participant count,
 * all as strings.
 */
package com.calravex.ddmarx.entity;

/**
 * 当前用户排名的响应。各值为数字文字；没有排名时 todayRank/yesterdayRank 为空。
 */
public class UserRankEntity {
	private String code;
	private String message;
	private DataEntity data;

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
	public DataEntity getData() {
		return data;
	}
	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		/**
		 * Check for an empty value before parsing, because Integer.valueOf("") throws
		 * NumberFormatException. Yesterday's rank minus today's gives the rise: for example, 7 and
		 * 4 give 3.
		 */
		private String todayRank;
		private String yesterdayRank;
		private String avgScore;
		/**
		 * This is text, so a "rank out of total" figure needs both values parsed, for example 4 of
		 * 120.
		 */
		private String userAmount;//参与排名的用户总数

		public String getTodayRank() {
			return todayRank;
		}
		public void setTodayRank(String todayRank) {
			this.todayRank = todayRank;
		}
		public String getYesterdayRank() {
			return yesterdayRank;
		}
		public void setYesterdayRank(String yesterdayRank) {
			this.yesterdayRank = yesterdayRank;
		}
		public String getAvgScore() {
			return avgScore;
		}
		public void setAvgScore(String avgScore) {
			this.avgScore = avgScore;
		}
		public String getUserAmount() {
			return userAmount;
		}
		public void setUserAmount(String userAmount) {
			this.userAmount = userAmount;
		}
	}
}
