/*
 * Holds the reply for a page of daily articles: code, message and a nested DataEntity with that
 * page's articles and the records count.
 */
package com.calravex.ddmarx.entity;

import java.util.List;

/**
 * 每日文章分页列表的响应。records 是文章总数，用来算页数。
 */
public class DailyArticlesEntity {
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
		private List<ArticlesEntity> dailyArticles;
		/**
		 * A primitive int, so a reply that omits records reads as 0.
		 */
		private int records;

		public List<ArticlesEntity> getDailyArticles() {
			return dailyArticles;
		}
		public void setDailyArticles(List<ArticlesEntity> dailyArticles) {
			this.dailyArticles = dailyArticles;
		}
		public int getRecords() {
			return records;
		}
		public void setRecords(int records) {
			this.records = records;
		}
	}
}
