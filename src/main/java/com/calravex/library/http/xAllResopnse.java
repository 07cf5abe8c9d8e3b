/*
 * A string-response callback for xUtils requests that redeclares start, success and failure as
 * abstract, so every subclass must implement all three.
 */
package com.calravex.library.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class xAllResopnse extends RequestCallBack<String>{

	@Override
	public abstract void onStart();

	@Override
	public abstract void onSuccess(ResponseInfo<String> responses);
	
	@Override
	public abstract void onFailure(HttpException error, String msg);

	
	
}
