/*
 * Turns a server reply string into an object of the caller's class in two ways. parseObject
 * accepts only a reply whose code is "200", and otherwise toasts the reply's message.
 * parseObjectAll returns the object whatever the code and leaves the check to the caller. Both
 * first read the text as a generic JSON object through parse, then map the whole text onto the
 * class through toObject.
 */
package com.calravex.library.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器 JSON 回复转对象。回复形如 {"code":"200","message":"...","data":...}
 */
public class JsonUtil {

	/**
	 * code 为 "200" 时返回对象；否则提示回复的 message 并返回 null。解析不了也返回 null。
	 */
	public static <T> T parseObject(Context context, String json, Class<T> cls) {
		JSONObject reply = parse(json);
		if (reply == null) {
			return null;
		}
		if (!"200".equals(reply.getString("code"))) {
			String message = reply.getString("message");
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
			return null;
		}
		return toObject(json, cls);
	}

	/**
	 * 不论 code 都返回对象，由调用方判断 code；解析不了时返回 null，msg 不为空则提示 msg。
	 */
	public static <T> T parseObjectAll(Context context, String json, Class<T> cls, String msg) {
		// parse runs only to reject empty or malformed text, and its result is then dropped, so
		// malformed text never reaches toObject.
		T object = parse(json) == null ? null : toObject(json, cls);
		if (object == null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		return object;
	}

	/**
	 * Empty or null text and any fastjson parse error both come back as null, so callers see one
	 * failure value.
	 */
	private static JSONObject parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static <T> T toObject(String json, Class<T> cls) {
		try {
			return JSON.parseObject(json, cls);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}
