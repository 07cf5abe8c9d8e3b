// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: RequestCallBack.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** 请求回调，都在主线程调用 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** isUploading 为 true 时是上传进度，否则是下载进度（字节） */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
