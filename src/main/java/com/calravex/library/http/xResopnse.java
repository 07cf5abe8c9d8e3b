/*
 * A string-response callback where only onSuccess must be implemented; start and failure default
 * to empty bodies unless overridden.
 */
package com.calravex.library.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class xResopnse extends RequestCallBack<String>{

	@Override
	public void onStart(){};

	@Override
	public abstract void onSuccess(ResponseInfo<String> responses);
	
	@Override
	public void onFailure(HttpException error, String msg){};

	

	
}
