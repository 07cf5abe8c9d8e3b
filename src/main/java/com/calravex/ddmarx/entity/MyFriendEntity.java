/*
 * Models the friend-list reply as code and message strings plus a DataEntity whose friends list
 * holds FriendListEntity rows.
 */
package com.calravex.ddmarx.entity;

import java.util.List;

/**
 * 好友列表的响应，data.friends 是好友。
 */
public class MyFriendEntity {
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
		 * This list stays null until it is set. PinyinComparator and SortAdapter work on lists of
		 * the same element type, and the list is sorted first so that letter headers group
		 * correctly.
		 */
		private List<FriendListEntity> friends;

		public List<FriendListEntity> getFriends() {
			return friends;
		}
		public void setFriends(List<FriendListEntity> friends) {
			this.friends = friends;
		}
	}
}
