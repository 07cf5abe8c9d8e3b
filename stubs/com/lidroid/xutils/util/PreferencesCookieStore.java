// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: PreferencesCookieStore.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存在 SharedPreferences 里的 Cookie。每个 Cookie 以 名@域名路径 为键，值是 JSON：
 * name、value、domain、path、expiry（到期时刻毫秒，-1 为会话 Cookie）。
 */
public class PreferencesCookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";

	private final SharedPreferences prefs;
	private final Map<String, JSONObject> cookies = new LinkedHashMap<String, JSONObject>();

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				cookies.put(entry.getKey(), JSONObject.parseObject(String.valueOf(entry.getValue())));
			} catch (RuntimeException e) {
				// 读不出的旧条目丢弃
			}
		}
		clearExpired();
	}

	/** 保存服务器给的 Cookie（domain、path 已填好）；Max-Age=0 或已过期的删除同名 Cookie */
	public synchronized void addCookie(HttpCookie cookie) {
		// Unlike xUtils, whose store implements the Apache HttpClient CookieStore and takes its
		// Cookie objects, this stub takes java.net.HttpCookie and saves each cookie as JSON text
		// under its key.
		String key = cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
		long maxAge = cookie.getMaxAge();
		if (maxAge == 0) {
			cookies.remove(key);
			prefs.edit().remove(key).commit();
			return;
		}
		JSONObject json = new JSONObject();
		json.put("name", cookie.getName());
		json.put("value", cookie.getValue());
		json.put("domain", cookie.getDomain());
		json.put("path", cookie.getPath());
		json.put("expiry", maxAge < 0 ? -1L : System.currentTimeMillis() + maxAge * 1000L);
		cookies.put(key, json);
		prefs.edit().putString(key, json.toJSONString()).commit();
	}

	/** 未过期的 Cookie（domain、path 都已填） */
	public synchronized List<HttpCookie> getCookies() {
		clearExpired();
		List<HttpCookie> list = new ArrayList<HttpCookie>();
		for (JSONObject json : cookies.values()) {
			HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
			cookie.setDomain(json.getString("domain"));
			cookie.setPath(json.getString("path"));
			list.add(cookie);
		}
		return list;
	}

	public synchronized void clear() {
		cookies.clear();
		prefs.edit().clear().commit();
	}

	private void clearExpired() {
		long now = System.currentTimeMillis();
		SharedPreferences.Editor editor = prefs.edit();
		for (Iterator<Map.Entry<String, JSONObject>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, JSONObject> entry = it.next();
			long expiry = entry.getValue().getLongValue("expiry");
			if (expiry != -1 && expiry <= now) {
				it.remove();
				editor.remove(entry.getKey());
			}
		}
		editor.commit();
	}
}
