/*
 * Wraps the login and user-bar reply as code and message strings plus a UserInfoEntity payload. It
 * has the same shape as HomeEntity but a different data type.
 */
package com.calravex.ddmarx.entity;

/**
 * 登录和用户栏的响应，data 是用户信息。
 */
public class UserEntity {
	private String code;
	private String message;
	private UserInfoEntity data;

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
	public UserInfoEntity getData() {
		return data;
	}
	public void setData(UserInfoEntity data) {
		this.data = data;
	}
}
