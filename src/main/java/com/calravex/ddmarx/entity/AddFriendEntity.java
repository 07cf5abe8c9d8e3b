/*
 * Holds the friend-request list reply: code, message and a list of DataEntity requests. Each
 * request has the sender's id, name, avatar id, verification message and a friend flag.
 * NewFriendActivity reads getData to fill its list; a null list leaves that screen unchanged.
 */
package com.calravex.ddmarx.entity;

import java.util.List;

/**
 * 好友申请列表的响应：code、message 和一组申请。
 */
public class AddFriendEntity {
	private String code;
	private String message;
	private List<DataEntity> data;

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
	public List<DataEntity> getData() {
		return data;
	}
	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	/**
	 * 一条好友申请：申请人和验证消息；friend 为 true 表示已经是好友。
	 */
	public static class DataEntity {
		private String userId;
		private String name;
		private String imageId;
		private String content;//验证消息
		/**
		 * A primitive boolean, so a request whose reply omits this field reads as false.
		 */
		private boolean friend;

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
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public boolean isFriend() {
			return friend;
		}
		public void setFriend(boolean friend) {
			this.friend = friend;
		}
	}
}
