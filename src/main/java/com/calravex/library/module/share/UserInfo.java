/*
 * Plain holder for a user's profile from a third-party platform: nickname, avatar address, gender
 * and note. Each is a string set and read through a getter and setter, with no checks.
 */
package com.calravex.library.module.share;

/**
 * 第三方平台注册时交给 OnLoginListener.onSignUp 的用户信息：平台上的昵称、头像地址、性别和签名。
 */
public class UserInfo {
	private String userName;
	private String userIcon;
	private String userGender;
	private String userNote;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getUserNote() {
		return userNote;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}
}
