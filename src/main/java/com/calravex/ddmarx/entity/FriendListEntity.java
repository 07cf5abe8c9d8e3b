/*
 * Holds one friend in a friend list: id, name and avatar id, plus sortLetters for grouping by
 * initial. It implements Serializable with a fixed version id so an entry can be put into a Bundle
 * or Intent.
 */
package com.calravex.ddmarx.entity;

import java.io.Serializable;

/**
 * 好友列表中的一位好友。sortLetters 不来自服务器，由好友页按名字拼音首字母填入（A-Z 或 #）。
 */
public class FriendListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String name;
	private String imageId;
	private String sortLetters;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
