// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: HttpException.
package com.lidroid.xutils.exception;

/** 请求失败：HTTP 状态码不是 2xx，或网络出错（exceptionCode 为 0） */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
