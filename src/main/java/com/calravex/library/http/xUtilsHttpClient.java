/*
 * Lazily creates one shared HttpUtils client with 20-second connection and socket timeouts, UTF-8
 * response text and the application's cookie store, which is cleared only at creation.
 * Synchronization stops concurrent first calls from building two clients.
 */
package com.calravex.library.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.calravex.ddmarx.MApplication;

/**
 * 网络请求的客户端
 * 
 * @category xUtils+HttpClient
 */
public class xUtilsHttpClient {

	private static HttpUtils client;

	/**
	 * 获取网络通信的实例
	 */
	public static synchronized HttpUtils getInstence() {
		if (client == null) {
			int connTimeout = 20000; // 请求超时时间

			client = new HttpUtils(connTimeout);

			client.configSoTimeout(20000);

			client.configResponseTextCharset("UTF-8");

			// 使用应用的Cookie存储，创建客户端时先清空旧的Cookie
			PreferencesCookieStore cookieStore = MApplication.self.getCookieStore();
			cookieStore.clear();
			client.configCookieStore(cookieStore);

		}
		return client;
	}
	
}
