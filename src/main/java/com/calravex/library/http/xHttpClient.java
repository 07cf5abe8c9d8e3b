/*
 * Builds and sends one asynchronous form POST. The public url starts with the write or read server
 * address chosen by type, and the caller appends the endpoint path before calling post or upload.
 * setParam fills the form body that both of those send. send can show a waiting dialog, and it
 * wraps the caller's callback so that the dialog closes before success or failure is passed on.
 */
package com.calravex.library.http;

import android.content.Context;

import com.calravex.ddmarx.CommonGlobal;
import com.calravex.library.dialog.ProgressHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 一次请求：url 以服务器地址开头，调用方接着拼接口路径；setParam 加表单参数；post / upload 异步发送。
 * showProgress 时等待期间显示等待框，成功或失败都关闭。
 */
public class xHttpClient {

	/** 写服务器 */
	public static final int TYPE_WRITE = 1;
	/** 读服务器 */
	public static final int TYPE_READ = 2;

	/**
	 * Public so callers can append the path. send reads it only when called, so every append must
	 * come before post or upload.
	 */
	public StringBuilder url = new StringBuilder();

	private Context context;
	private boolean showProgress;
	private RequestParams params = new RequestParams();
	private ProgressHelper progressHelper;

	public xHttpClient(Context context, int type) {
		this(context, true, type);
	}

	/**
	 * @param type 1 写服务器，2 读服务器
	 */
	public xHttpClient(Context context, boolean showProgress, int type) {
		this.context = context;
		this.showProgress = showProgress;
		// Any type other than TYPE_WRITE picks the read server, not only TYPE_READ.
		url.append(type == TYPE_WRITE ? CommonGlobal.WRITE_SERVER : CommonGlobal.READ_SERVER);
	}

	public void setParam(String key, String value) {
		params.addBodyParameter(key, value);
	}

	public void post(RequestCallBack<String> callBack) {
		send(callBack);
	}

	/** 上传文件（表单字段 file），连同已设的参数 */
	public void upload(String filePath, RequestCallBack<String> callBack) {
		// The file goes into the same body as the setParam values, and send follows at once, so
		// all parameters must be set before upload.
		params.addBodyParameter("file", new File(filePath));
		send(callBack);
	}

	private void send(final RequestCallBack<String> callBack) {
		if (showProgress) {
			progressHelper = new ProgressHelper();
			progressHelper.show(context);
		}
		xUtilsHttpClient.getInstence().send(HttpRequest.HttpMethod.POST, url.toString(), params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						callBack.onStart();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						callBack.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// onStart and onLoading pass straight through to the caller. Only success
						// and failure close the dialog.
						dismiss();
						callBack.onSuccess(responseInfo);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismiss();
						callBack.onFailure(error, msg);
					}
				});
	}

	private void dismiss() {
		if (progressHelper != null) {
			progressHelper.cancel();
		}
	}
}
