/*
 * Holds the reply for a single user lookup: code, message and one DataEntity with the user's id,
 * name and avatar id. PersonalDataActivity parses its user-info reply into this type and shows
 * data. It also passes the nested type on to AddFriendActivity.
 */
package com.calravex.ddmarx.entity;

import java.io.Serializable;

/**
 * 按手机号查找好友的响应，data 是找到的用户。
 */
public class FriendEntity {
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
	 * 放进 Bundle（friend_user / user_info）传给下一页，所以可序列化。
	 */
	public static class DataEntity implements Serializable {
		/**
		 * A fixed version id keeps instances written into a Bundle readable as long as the field
		 * layout stays compatible.
		 */
		private static final long serialVersionUID = 1L;
		private String userId;
		private String name;
		private String imageId;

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
	}
}
