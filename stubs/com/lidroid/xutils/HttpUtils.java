// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: HttpUtils asynchronous HTTP.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HttpURLConnection 在后台线程发请求，回调通过主线程 Handler 送回：onStart、onLoading、onSuccess / onFailure。
 * 服务器的 Set-Cookie 存进 Cookie 存储，之后的请求带回去。
 */
public class HttpUtils {

	// 一个后台线程：请求按发出的顺序完成，回调也按这个顺序送回主线程
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** 进度回调的最小间隔（毫秒） */
	private static final long LOADING_RATE = 100;

	private int connTimeout;
	private int soTimeout = 15000;
	private String charset = "UTF-8";
	private PreferencesCookieStore cookieStore;

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public HttpUtils configSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
		return this;
	}

	public HttpUtils configResponseTextCharset(String charset) {
		this.charset = charset;
		return this;
	}

	public HttpUtils configCookieStore(PreferencesCookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	/** 异步请求，params 可为 null */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Returns nothing, so a started request can't be cancelled; xUtils's send returns an
		// HttpHandler for that.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		// Unlike xUtils, whose thread pool runs several requests at once, every request here waits
		// its turn on the one shared thread.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = execute(method, url, params, callBack, handler);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	private String execute(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack, Handler handler) throws HttpException {
		HttpURLConnection conn = null;
		// Each request is tried once; xUtils retries failed requests up to its configured retry
		// count.
		try {
			String fullUrl = encodeUrl(url);
			String form = params == null ? "" : formBody(params);
			boolean multipart = params != null && !params.getFileParams().isEmpty();
			if (method == HttpRequest.HttpMethod.GET && form.length() > 0) {
				fullUrl += (fullUrl.indexOf('?') < 0 ? "?" : "&") + form;
			}
			URL target = new URL(fullUrl);
			conn = (HttpURLConnection) target.openConnection();
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(soTimeout);
			conn.setRequestMethod(method.name());
			// Nothing is cached; by default xUtils keeps GET response text for a short time and
			// may answer a repeat GET from it.
			conn.setUseCaches(false);
			String cookieHeader = cookieHeader(target);
			if (cookieHeader != null) {
				conn.setRequestProperty("Cookie", cookieHeader);
			}

			if (method == HttpRequest.HttpMethod.POST) {
				conn.setDoOutput(true);
				if (multipart) {
					writeMultipart(conn, params, callBack, handler);
				} else {
					byte[] body = form.getBytes("UTF-8");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
			}

			int status = conn.getResponseCode();
			saveCookies(target, conn.getHeaderFields());
			if (status < 200 || status >= 300) {
				throw new HttpException(status, status + " " + conn.getResponseMessage());
			}
			return readBody(conn, callBack, handler);
		} catch (IOException | RuntimeException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 把地址里的中文、空格等编码为 %XX（UTF-8），已有的 %XX 保留 */
	static String encodeUrl(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			boolean escaped = c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2));
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0 && (c != '%' || escaped)) {
				sb.append(c);
				continue;
			}
			int end = i + 1;
			if (Character.isHighSurrogate(c) && end < url.length()) {
				end++;
			}
			for (byte b : url.substring(i, end).getBytes("UTF-8")) {
				sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			}
			i = end - 1;
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static String formBody(RequestParams params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] pair : params.getBodyParams()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
		}
		return sb.toString();
	}

	private void writeMultipart(HttpURLConnection conn, RequestParams params, RequestCallBack<String> callBack,
			Handler handler) throws IOException {
		String boundary = "----xUtils" + UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (String[] pair : params.getBodyParams()) {
			text.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			text.write((pair[1] == null ? "" : pair[1]).getBytes("UTF-8"));
			text.write("\r\n".getBytes("UTF-8"));
		}
		Map<String, File> files = params.getFileParams();
		byte[][] heads = new byte[files.size()][];
		long total = text.size();
		int n = 0;
		for (Map.Entry<String, File> entry : files.entrySet()) {
			File file = entry.getValue();
			String type = URLConnection.guessContentTypeFromName(file.getName());
			heads[n] = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8");
			total += heads[n].length + file.length() + 2;
			n++;
		}
		byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
		total += tail.length;

		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		long current = 0;
		long last = 0;
		text.writeTo(out);
		current += text.size();
		n = 0;
		byte[] buffer = new byte[8192];
		for (File file : files.values()) {
			out.write(heads[n++]);
			current += heads[n - 1].length;
			InputStream in = new FileInputStream(file);
			try {
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					current += len;
					long now = SystemClock.uptimeMillis();
					// The 100 ms gap is fixed; xUtils paces onLoading by the rate set on the
					// RequestCallBack instead.
					if (now - last >= LOADING_RATE) {
						last = now;
						postLoading(handler, callBack, total, current, true);
					}
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
			current += 2;
		}
		out.write(tail);
		out.close();
		postLoading(handler, callBack, total, total, true);
	}

	private String readBody(HttpURLConnection conn, RequestCallBack<String> callBack, Handler handler)
			throws IOException {
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			long last = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
				long now = SystemClock.uptimeMillis();
				if (now - last >= LOADING_RATE) {
					last = now;
					postLoading(handler, callBack, total, body.size(), false);
				}
			}
		} finally {
			in.close();
		}
		postLoading(handler, callBack, total < 0 ? body.size() : total, body.size(), false);
		return new String(body.toByteArray(), Charset.forName(charset));
	}

	private static void postLoading(Handler handler, final RequestCallBack<String> callBack, final long total,
			final long current, final boolean isUploading) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	/** 发往 target 时应带的 Cookie 头，没有为 null */
	private String cookieHeader(URL target) {
		if (cookieStore == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		String path = target.getPath().length() == 0 ? "/" : target.getPath();
		for (HttpCookie cookie : cookieStore.getCookies()) {
			if (domainMatches(cookie.getDomain(), target.getHost()) && path.startsWith(cookie.getPath())) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(cookie.getName()).append('=').append(cookie.getValue());
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	private void saveCookies(URL target, Map<String, List<String>> headers) {
		if (cookieStore == null) {
			return;
		}
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String value : header.getValue()) {
				List<HttpCookie> parsed;
				try {
					parsed = HttpCookie.parse(value);
				} catch (IllegalArgumentException e) {
					continue;
				}
				for (HttpCookie cookie : parsed) {
					if (cookie.getDomain() == null) {
						cookie.setDomain(target.getHost());
					} else if (!domainMatches(cookie.getDomain(), target.getHost())) {
						continue;
					}
					if (cookie.getPath() == null) {
						cookie.setPath("/");
					}
					cookieStore.addCookie(cookie);
				}
			}
		}
	}

	private static boolean domainMatches(String domain, String host) {
		String d = domain.startsWith(".") ? domain.substring(1) : domain;
		return host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase());
	}
}
