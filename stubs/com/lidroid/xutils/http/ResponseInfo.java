// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: ResponseInfo.
package com.lidroid.xutils.http;

/** 请求成功的结果 */
public final class ResponseInfo<T> {
	/** 响应正文 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
