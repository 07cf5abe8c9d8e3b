// Stand-in for the app's backend server: one HTTP request as the app sends it (path segments, form or multipart parameters, session cookie).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Request {

	final HttpExchange ex;
	/** decoded path segments; leading slashes (the doubled "//api/...") dropped, empty ones kept (a message may end in "/") */
	final List<String> seg = new ArrayList<>();
	/** query and body parameters */
	final Map<String, String> params = new LinkedHashMap<>();
	/** the uploaded file: a multipart file part, or a body that is neither form nor multipart */
	byte[] file;
	/** value of the SID cookie, null when none */
	String sid;

	Request(HttpExchange ex) throws IOException {
		this.ex = ex;
		// the request target as sent: "//api/..." would read as an authority to java.net.URI
		String path = ex.getRequestURI().toString().replaceFirst("[?#].*$", "").replaceFirst("^[a-zA-Z]+://[^/]*", "")
				.replaceFirst("^/+", "");
		for (String s : path.split("/", -1)) {
			seg.add(decode(s, false));
		}
		form(ex.getRequestURI().getRawQuery());

		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type.toLowerCase();
		if (type.startsWith("multipart/")) {
			multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
		} else if (body.length > 0 && (type.isEmpty() || type.contains("x-www-form-urlencoded") || type.startsWith("text/"))) {
			form(new String(body, StandardCharsets.ISO_8859_1));
		} else if (body.length > 0) {
			file = body;
		}

		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String c : header.split(";")) {
					c = c.trim();
					if (c.startsWith("SID=")) {
						sid = c.substring(4);
					}
				}
			}
		}
	}

	/** "app/ddmarx/plan/detailPlan": the first four segments name the endpoint */
	String key() {
		return String.join("/", seg.subList(0, Math.min(4, seg.size())));
	}

	/** the segments after the endpoint name */
	List<String> args() {
		return seg.size() > 4 ? seg.subList(4, seg.size()) : new ArrayList<String>();
	}

	String arg(int i) {
		List<String> a = args();
		return i < a.size() ? a.get(i) : "";
	}

	/** the segments from i on, joined again with "/" (a token or a message may hold a slash) */
	String rest(int from, int toExclusive) {
		List<String> a = args();
		if (from >= toExclusive || from >= a.size()) {
			return "";
		}
		return String.join("/", a.subList(from, Math.min(toExclusive, a.size())));
	}

	String param(String name) {
		String v = params.get(name);
		return v == null ? null : v.trim();
	}

	int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name));
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** the password the app sends Base64-encoded (a '+' may have become a space on the way); null when it doesn't decode */
	static String password(String b64) {
		if (b64 == null) {
			return null;
		}
		String s = b64.trim().replace(' ', '+').replace('-', '+').replace('_', '/').replaceAll("[\\r\\n=]", "");
		while (s.length() % 4 != 0) {
			s += "=";
		}
		try {
			return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private void form(String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k, true), decode(v, true));
		}
	}

	/**
	 * Percent-decodes text as UTF-8. Characters up to 0xFF stand for the bytes of the request line as the HTTP server
	 * read them; any other character is taken as it is.
	 */
	static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+' && plusIsSpace) {
				out.write(' ');
			} else if (c <= 0xFF) {
				out.write(c);
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	/** multipart/form-data: the part with a file name (or a non-text part) is the file, the others are parameters */
	private void multipart(byte[] body, String contentType) {
		Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!m.find()) {
			return;
		}
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int end = indexOf(body, next, start);
			int headEnd = indexOf(body, blank, start);
			if (end < 0 || headEnd < 0 || headEnd > end) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
			Matcher name = NAME.matcher(head);
			String type = head.toLowerCase();
			boolean isFile = FILENAME.matcher(head).find()
					|| (type.contains("content-type:") && !type.contains("content-type: text/"));
			if (isFile) {
				file = content;
			} else if (name.find()) {
				params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = end + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
