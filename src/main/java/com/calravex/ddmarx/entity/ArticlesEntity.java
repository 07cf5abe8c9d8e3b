/*
 * Holds one article from a daily article list. Id, title, summary, image path and creation date
 * are strings, each with a getter and setter. There is no logic here, and neither the date nor the
 * path is formatted or checked.
 */
package com.calravex.ddmarx.entity;

/**
 * 每日文章列表中的一篇。createDate 为 yyyy-MM-dd，pic 为图片服务器上的相对路径。
 */
public class ArticlesEntity {
	private String sysId;
	private String title;
	private String description;
	private String pic;
	private String createDate;

	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
