/*
 * Wraps the home-page plan reply as code and message strings plus a nested HomeInfoEntity payload.
 * It repeats the fields of BaseResponse without extending it.
 */
package com.calravex.ddmarx.entity;

/**
 * 首页计划详情的响应，data 是计划信息。
 */
public class HomeEntity {
	private String code;
	private String message;
	private HomeInfoEntity data;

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
	public HomeInfoEntity getData() {
		return data;
	}
	public void setData(HomeInfoEntity data) {
		this.data = data;
	}
}
