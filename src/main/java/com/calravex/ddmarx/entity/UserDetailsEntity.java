/*
 * Models the profile reply as code and message strings plus a DataEntity with the user's account,
 * exam, role, gender, signature, region and avatar fields, all strings. Only imageId has a default
 * value; every other field starts null until it is set.
 */
package com.calravex.ddmarx.entity;

/**
 * 个人资料的响应。province/city 是带"省""市"字的全称；gender 为 男/女。
 */
public class UserDetailsEntity {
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
		private String name;
		private String username;
		/**
		 * When examType is one of "01".."07", SeparateUtil.sortType turns it into its plan-page
		 * label and sortType2 turns that label back into the same code.
		 */
		private String examType;
		/**
		 * SeparateUtil.sortRole turns role into a level name only for "02".."06"; any other value
		 * gives "".
		 */
		private String role;
		private String gender;
		private String personSignal;//个性签名
		private String province;
		private String city;
		/** 未上传头像时为空串（资料页会对它调用 trim） */
		private String imageId = "";

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getExamType() {
			return examType;
		}
		public void setExamType(String examType) {
			this.examType = examType;
		}
		public String getRole() {
			return role;
		}
		public void setRole(String role) {
			this.role = role;
		}
		public String getGender() {
			return gender;
		}
		public void setGender(String gender) {
			this.gender = gender;
		}
		public String getPersonSignal() {
			return personSignal;
		}
		public void setPersonSignal(String personSignal) {
			this.personSignal = personSignal;
		}
		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getImageId() {
			return imageId;
		}
		/**
		 * Keep the value non-null: setImageId(null) replaces the "" default, and readers that call
		 * trim on the value rely on that default.
		 */
		public void setImageId(String imageId) {
			this.imageId = imageId;
		}
	}
}
