/*
 * Models the daily-article detail reply as code and message strings plus a nested DataEntity with
 * title, tag, creation date and body, all kept as strings.
 */
package com.calravex.ddmarx.entity;

/**
 * 每日文章详情的响应。content 是 HTML 正文。
 */
public class MaYuanDetailEntity {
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

	/**
	 * Every field of this payload is a raw string, and createDate is not parsed here, so any date
	 * formatting happens in the caller.
	 */
	public static class DataEntity {
		private String title;
		private String tag;
		private String createDate;
		/**
		 * Holds markup rather than plain text, so showing it as written needs a view that renders
		 * HTML.
		 */
		private String content;

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTag() {
			return tag;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}
		public String getCreateDate() {
			return createDate;
		}
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
