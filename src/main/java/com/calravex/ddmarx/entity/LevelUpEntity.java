/*
 * Holds the submission reply as three plain strings with no nested payload. When data carries a
 * role code, SeparateUtil.sortRole can turn it into a level name.
 */
package com.calravex.ddmarx.entity;

/**
 * 交卷的响应。code 200 为普通成功；201/202 表示升级，此时 data 是新的角色代码，message 是提示。
 */
public class LevelUpEntity {
	private String code;
	private String message;
	private String data;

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
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
