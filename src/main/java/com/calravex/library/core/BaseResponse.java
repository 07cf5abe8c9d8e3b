/*
 * Holds the common code and message strings of a server reply; both start null until set.
 */
package com.calravex.library.core;

/**
 * 服务器返回的公共部分：code（"200" 成功）与 message
 */
public class BaseResponse {

	private String code;
	private String message;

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
}
