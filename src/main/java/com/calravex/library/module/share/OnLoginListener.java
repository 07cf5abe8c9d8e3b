package com.calravex.library.module.share;

import java.util.HashMap;

/**
 * Both callbacks report success by returning true and failure by returning false.
 */
public interface OnLoginListener {
	/**
	 * 用户登录，返回true代表登录成功，false代表登录失败
	 * @param type  登录的平台类型，如QQ,SinaWeibo
	 * @param userInfo 账号信息以原始HashMap形式传递
	 */
	public boolean onSignin(String type,HashMap<String,Object> userInfo);
	
	/**
	 * 用户注册，返回true代表注册成功，false代表注册失败
	 * @param userInfo 用户信息
	 */
	public boolean onSignUp(UserInfo userInfo);	
}
