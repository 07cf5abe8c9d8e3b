// Stand-in for the app's backend server: every endpoint the app calls, over HTTP on 127.0.0.1, answering from the state in Store.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replies are {"code":"200","message":"...","data":...}; "500" with a message when refused. Every app/... call answers
 * for the user of the SID cookie set at login, register and bind.
 */
public class BackendServer {

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store = new Store();
	private final SecureRandom random = new SecureRandom();

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	/** binds 127.0.0.1:port (0 = any free port), starts serving and prints the address */
	public static BackendServer start(int port) {
		try {
			BackendServer server = new BackendServer(port);
			server.http.start();
			System.out.println("backend stand-in listening on http://127.0.0.1:" + server.port() + "/");
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** the last SMS code made for the phone (also printed on the console), null when none */
	public String lastCode(String phone) {
		synchronized (store) {
			return store.sentCodes.get(phone);
		}
	}

	/** port from args[0], else the system property ddmarx.port, else 18080 */
	public static void main(String[] args) {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("ddmarx.port", "18080"));
		start(port);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) {
		try {
			Request r = new Request(ex);
			if (r.key().equals("api/sys/picture/download")) {
				download(r);
				return;
			}
			JSONObject reply;
			synchronized (store) {
				reply = route(r);
			}
			send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "application/json;charset=UTF-8",
						JSON.toJSONString(reply("500", "服务器出错了", null)).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// the client has gone
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static JSONObject reply(String code, String message, Object data) {
		JSONObject j = new JSONObject(true);
		j.put("code", code);
		j.put("message", message);
		if (data != null) {
			j.put("data", data);
		}
		return j;
	}

	private static JSONObject ok(String message, Object data) {
		return reply("200", message, data);
	}

	private static JSONObject fail(String message) {
		return reply("500", message, null);
	}

	private JSONObject route(Request r) {
		String key = r.key();
		Store.User me = null;
		if (key.startsWith("app/")) {
			String uid = r.sid == null ? null : store.sessions.get(r.sid);
			me = uid == null ? null : store.users.get(uid);
			if (me == null) {
				return fail("请先登录");
			}
		}
		switch (key) {
		// accounts
		case "api/sys/user/checkMobile":
			return store.byMobile(r.arg(0)) != null ? fail("该手机号已注册") : ok("该手机号可以使用", null);
		case "api/sys/user/checkUsername":
			return store.byName(r.arg(0)) != null ? fail("该昵称已被使用") : ok("该昵称可以使用", null);
		case "api/sys/user/captcha":
			return captcha(r.arg(0));
		case "api/sys/user/validCode":
			return codeOk(r.arg(0), r.arg(1)) ? ok("验证码正确", null) : fail("验证码不正确");
		case "api/sys/user/changePwd":
			return changePwd(r);
		case "api/sys/user/register":
			return register(r);
		case "api/sys/user/login":
			return login(r);
		case "api/sys/user/loginByQQ":
			return loginByToken(r, "QQ");
		case "api/sys/user/loginByWeChat":
			return loginByToken(r, "WeChat");
		case "api/sys/user/bindUser":
			return bindUser(r);
		case "api/sys/user/bindPhone":
			return bindPhone(r);
		case "api/sys/picture/upload":
			return upload(r);
		// user
		case "app/sys/user/userDetail":
		case "app/sys/user/getUserBar":
			return ok("", store.self(me));
		case "app/sys/user/updateDetail":
			return updateDetail(r, me);
		case "app/sys/user/userRank":
			return userRank(me);
		case "app/sys/user/rankList":
			return rankList(r);
		case "app/sys/user/userInfo":
			return userInfo(r, me);
		// plan
		case "app/ddmarx/plan/detailPlan":
			return ok("", store.plan(me));
		case "app/ddmarx/plan/updatePlan":
			return updatePlan(r, me);
		// tests
		case "app/ddmarx/exam/examTypeList":
			return examTypeList();
		case "app/ddmarx/exam/examList":
			return examList(r);
		case "app/ddmarx/exam/problemList":
			return problemList(r);
		case "app/ddmarx/exam/examSubmit":
			return examSubmit(r, me);
		case "app/ddmarx/exam/loadErrProblemList":
			return ok("", wrongList(me));
		case "app/ddmarx/exam/delErrProblem":
			return delErrProblem(r, me);
		case "app/ddmarx/exam/myKnowledgeList":
			return myKnowledgeList(me);
		// gold
		case "app/ddmarx/money/consumeMoney":
			return consumeMoney(r, me);
		case "app/ddmarx/money/recharge":
			return recharge(r, me);
		case "app/ddmarx/money/loadMoneyHistory":
			return loadMoneyHistory(r, me);
		// articles
		case "app/ddmarx/article/dailyArticleList":
			return dailyArticleList(r);
		case "app/ddmarx/article/dailyArticleDetail":
			return dailyArticleDetail(r);
		// friends
		case "app/ddmarx/social/findFriend":
			return findFriend(r, me);
		case "app/ddmarx/social/addFriend":
			return addFriend(r, me);
		case "app/ddmarx/social/newFriendList":
			return newFriendList(r, me);
		case "app/ddmarx/social/passFriend":
			return passFriend(r, me);
		case "app/ddmarx/social/friendList":
			return friendList(r, me);
		default:
			return reply("404", "没有这个接口：" + key, null);
		}
	}

	/** the rows of one page (paging.currentPage from 1, paging.pageSize; all rows when not given) */
	private static <T> List<T> page(List<T> rows, Request r) {
		long current = Math.max(1, r.intParam("paging.currentPage", 1));
		long size = Math.max(1, r.intParam("paging.pageSize", Integer.MAX_VALUE));
		long from = (current - 1) * size;
		if (from >= rows.size()) {
			return new ArrayList<>();
		}
		return rows.subList((int) from, (int) Math.min(rows.size(), from + size));
	}

	// ---- accounts ----

	private static boolean isMobile(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	private JSONObject captcha(String phone) {
		if (!isMobile(phone)) {
			return fail("手机号格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.codes.put(phone, code);
		store.sentCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": code " + code);
		return ok("验证码已发送，请注意查收", null);
	}

	private boolean codeOk(String phone, String code) {
		String sent = store.codes.get(phone);
		return sent != null && code != null && sent.equals(code.trim());
	}

	/** starts a session for the user: the SID cookie that the app's cookie store sends back */
	private JSONObject signIn(Request r, Store.User u, String message) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		store.sessions.put(sid, u.userId);
		r.ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
		return ok(message, store.self(u));
	}

	/** a new account after the checks; the refusal message when one fails */
	private Object newAccount(String mobile, String username, String b64Password, String imageId, String code) {
		String password = Request.password(b64Password);
		if (!isMobile(mobile)) {
			return "手机号格式不正确";
		}
		if (username == null || username.isEmpty()) {
			return "请输入昵称";
		}
		if (username.matches("[0-9]*")) {
			return "昵称不能纯为数字";
		}
		if (store.byName(username) != null) {
			return "该昵称已被使用";
		}
		if (store.byMobile(mobile) != null) {
			return "该手机号已注册";
		}
		if (password == null || password.length() < 6) {
			return "密码至少6位";
		}
		if (!codeOk(mobile, code)) {
			return "验证码不正确";
		}
		store.codes.remove(mobile);
		if (imageId == null || imageId.equals("null")) {
			imageId = "";
		}
		return store.newUser(username, mobile, password, imageId);
	}

	private JSONObject register(Request r) {
		Object u = newAccount(r.param("mobile"), r.param("username"), r.params.get("password"), r.param("imageId"), r.param("code"));
		if (u instanceof String) {
			return fail((String) u);
		}
		return signIn(r, (Store.User) u, "注册成功");
	}

	/** login/{username or mobile}, the Base64 password as the parameter password */
	private JSONObject login(Request r) {
		String name = r.arg(0);
		String password = Request.password(r.params.get("password"));
		Store.User u = store.byName(name);
		if (u == null) {
			u = store.byMobile(name);
		}
		if (u == null) {
			return fail("账号不存在");
		}
		if (!u.password.equals(password)) {
			return fail("密码错误");
		}
		return signIn(r, u, "登录成功");
	}

	/** changePwd/{phone}/{code}, the Base64 password as the parameter password */
	private JSONObject changePwd(Request r) {
		String phone = r.arg(0), code = r.arg(1);
		String password = Request.password(r.params.get("password"));
		Store.User u = store.byMobile(phone);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!codeOk(phone, code)) {
			return fail("验证码不正确");
		}
		if (password == null || password.length() < 6) {
			return fail("密码至少6位");
		}
		u.password = password;
		store.codes.remove(phone);
		return ok("密码修改成功", null);
	}

	private static String platform(String p) {
		if ("QQ".equalsIgnoreCase(p)) {
			return "QQ";
		}
		if ("WeChat".equalsIgnoreCase(p) || "Wechat".equalsIgnoreCase(p)) {
			return "WeChat";
		}
		return null;
	}

	private JSONObject loginByToken(Request r, String platform) {
		String uid = store.tokens.get(platform + ":" + r.rest(0, Integer.MAX_VALUE));
		Store.User u = uid == null ? null : store.users.get(uid);
		if (u == null) {
			return fail("该账号还没有绑定手机号");
		}
		return signIn(r, u, "登录成功");
	}

	/** a new account bound to the QQ/WeChat token (platform, token, mobile, username, password in Base64, code) */
	private JSONObject bindUser(Request r) {
		String platform = platform(r.param("platform")), token = r.param("token");
		if (platform == null || token == null || token.isEmpty()) {
			return fail("缺少第三方账号信息");
		}
		Object u = newAccount(r.param("mobile"), r.param("username"), r.params.get("password"), r.param("imageId"), r.param("code"));
		if (u instanceof String) {
			return fail((String) u);
		}
		store.tokens.put(platform + ":" + token, ((Store.User) u).userId);
		return signIn(r, (Store.User) u, "绑定成功");
	}

	/** binds the QQ/WeChat token to the registered phone's account (platform, token, mobile, code) */
	private JSONObject bindPhone(Request r) {
		String platform = platform(r.param("platform")), token = r.param("token"), mobile = r.param("mobile");
		if (platform == null || token == null || token.isEmpty()) {
			return fail("缺少第三方账号信息");
		}
		Store.User u = mobile == null ? null : store.byMobile(mobile);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!codeOk(mobile, r.param("code"))) {
			return fail("验证码不正确");
		}
		store.codes.remove(mobile);
		store.tokens.put(platform + ":" + token, u.userId);
		return signIn(r, u, "绑定成功");
	}

	// ---- pictures ----

	private JSONObject upload(Request r) {
		if (r.file == null || r.file.length == 0) {
			return fail("没有收到图片");
		}
		String id = store.nextId();
		store.pictures.put(id, r.file);
		JSONObject data = new JSONObject(true);
		data.put("sysId", id);
		return ok("上传成功", data);
	}

	/** download/{id}: the stored picture's bytes */
	private void download(Request r) throws IOException {
		byte[] b;
		synchronized (store) {
			List<String> a = r.args();
			b = a.isEmpty() ? null : store.pictures.get(a.get(a.size() - 1));
		}
		if (b == null) {
			send(r.ex, 404, "text/plain;charset=UTF-8", "没有这张图片".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = "application/octet-stream";
		if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P') {
			type = "image/png";
		} else if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
			type = "image/jpeg";
		} else if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			type = "image/gif";
		}
		send(r.ex, 200, type, b);
	}

	// ---- user ----

	/** updateDetail: any of name, gender, personSignal, imageId, province, city */
	private JSONObject updateDetail(Request r, Store.User me) {
		String name = r.param("name"), gender = r.param("gender"), signal = r.param("personSignal");
		if (name != null && name.isEmpty()) {
			return fail("名字不能为空");
		}
		if (gender != null && !gender.equals("男") && !gender.equals("女")) {
			return fail("性别只能是男或女");
		}
		if (signal != null && signal.codePointCount(0, signal.length()) > 30) {
			return fail("个性签名不能超过30个字");
		}
		if (name != null) {
			me.name = name;
		}
		if (gender != null) {
			me.gender = gender;
		}
		if (signal != null) {
			me.personSignal = signal;
		}
		if (r.param("imageId") != null) {
			me.imageId = r.param("imageId");
		}
		if (r.param("province") != null) {
			me.province = r.param("province");
		}
		if (r.param("city") != null) {
			me.city = r.param("city");
		}
		return ok("修改成功", store.self(me));
	}

	/** the caller's average score, rank at the end of today and of yesterday, and how many users are ranked today */
	private JSONObject userRank(Store.User me) {
		LocalDate today = LocalDate.now();
		List<Store.User> now = store.ranking(today), before = store.ranking(today.minusDays(1));
		JSONObject data = new JSONObject(true);
		data.put("todayRank", now.contains(me) ? String.valueOf(now.indexOf(me) + 1) : "");
		data.put("yesterdayRank", before.contains(me) ? String.valueOf(before.indexOf(me) + 1) : "");
		data.put("avgScore", Store.score(Store.avg(me, today)));
		data.put("userAmount", String.valueOf(now.size()));
		return ok("", data);
	}

	/** the leaderboard; rankGap = yesterday's rank minus today's (above 0: moved up) */
	private JSONObject rankList(Request r) {
		LocalDate today = LocalDate.now();
		List<Store.User> now = store.ranking(today), before = store.ranking(today.minusDays(1));
		JSONArray ranks = new JSONArray();
		for (int i = 0; i < now.size(); i++) {
			Store.User u = now.get(i);
			JSONObject row = store.pub(u);
			row.put("avgScore", Store.score(Store.avg(u, today)));
			row.put("rank", i + 1);
			row.put("rankGap", before.contains(u) ? before.indexOf(u) - i : 0);
			ranks.add(row);
		}
		JSONObject data = new JSONObject(true);
		data.put("ranks", page(ranks, r));
		data.put("records", ranks.size());
		return ok("", data);
	}

	/** userInfo/{userId}: another user's public profile; friend = already the caller's friend */
	private JSONObject userInfo(Request r, Store.User me) {
		Store.User u = store.users.get(r.arg(0));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject data = store.pub(u);
		data.put("friend", me.friends.contains(u.userId));
		return ok("", data);
	}

	// ---- plan ----

	private static LocalDate date(String text) {
		return LocalDate.parse(text, DateTimeFormatter.ofPattern("y-M-d"));
	}

	/**
	 * updatePlan (examType, startDate, endDate, planAmount); an empty value or an amount under 1 keeps the current one.
	 * A new account has no dates until both are given.
	 */
	private JSONObject updatePlan(Request r, Store.User me) {
		String type = r.param("examType"), start = r.param("startDate"), end = r.param("endDate");
		if (type != null && !type.isEmpty() && !store.settings.getJSONObject("examTypes").containsKey(type)) {
			return fail("考试类型不正确");
		}
		LocalDate s, e;
		try {
			s = start == null || start.isEmpty() ? me.startDate == null ? null : date(me.startDate) : date(start);
			e = end == null || end.isEmpty() ? me.endDate == null ? null : date(me.endDate) : date(end);
		} catch (RuntimeException ex) {
			return fail("日期格式不正确");
		}
		if ((s == null) != (e == null)) {
			return fail("请选择开始和结束日期");
		}
		if (s != null && e.isBefore(s)) {
			return fail("结束日期不能早于开始日期");
		}
		if (type != null && !type.isEmpty()) {
			me.examType = type;
		}
		me.startDate = s == null ? null : s.format(Store.DAY);
		me.endDate = e == null ? null : e.format(Store.DAY);
		int amount = r.intParam("planAmount", 0);
		if (amount > 0) {
			me.planAmount = amount;
		}
		return ok("计划已保存", store.plan(me));
	}

	// ---- tests ----

	/** the test categories: each big class with its small classes */
	private JSONObject examTypeList() {
		JSONArray list = new JSONArray();
		JSONObject current = null;
		for (String key : store.bank.keySet()) {
			String big = key.substring(0, key.indexOf('/')), small = key.substring(key.indexOf('/') + 1);
			if (current == null || !current.getString("bigClass").equals(big)) {
				current = new JSONObject(true);
				current.put("bigClass", big);
				current.put("smallClassList", new JSONArray());
				list.add(current);
			}
			current.getJSONArray("smallClassList").add(small);
		}
		return ok("", list);
	}

	/** examList/{bigClass}/{smallClass}: the papers (topic names) of the category */
	private JSONObject examList(Request r) {
		Map<String, List<Store.Problem>> topics = store.bank.get(r.arg(0) + "/" + r.arg(1));
		return ok("", topics == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(topics.keySet())));
	}

	/** problemList/{bigClass}/{smallClass}/{mark} */
	private JSONObject problemList(Request r) {
		Map<String, List<Store.Problem>> topics = store.bank.get(r.arg(0) + "/" + r.arg(1));
		List<Store.Problem> list = topics == null ? null : topics.get(r.rest(2, Integer.MAX_VALUE).trim());
		if (list == null || list.isEmpty()) {
			return fail("没有找到这套题");
		}
		JSONArray data = new JSONArray();
		for (Store.Problem p : list) {
			data.add(Store.problem(p, null));
		}
		return ok("", data);
	}

	/**
	 * examSubmit: problemIdList names every problem of the test, problemListJson the wrong ones with the answers given.
	 * Records the test, moves problems between the wrong and mastered lists and sets the level from the mastered count:
	 * 201 (up) / 202 (down) with the new role in data when it changes.
	 */
	private JSONObject examSubmit(Request r, Store.User me) {
		LinkedHashSet<String> ids = new LinkedHashSet<>();
		for (String id : (r.param("problemIdList") == null ? "" : r.param("problemIdList")).split(",")) {
			if (store.problems.containsKey(id.trim())) {
				ids.add(id.trim());
			}
		}
		if (ids.isEmpty()) {
			return fail("没有可提交的题目");
		}
		JSONArray wrongRows;
		try {
			wrongRows = r.param("problemListJson") == null ? new JSONArray() : JSON.parseArray(r.param("problemListJson"));
		} catch (RuntimeException e) {
			return fail("错题数据有误");
		}
		Map<String, String> wrong = new java.util.LinkedHashMap<>();
		for (int i = 0; wrongRows != null && i < wrongRows.size(); i++) {
			JSONObject row = wrongRows.getJSONObject(i);
			String id = row.getString("problemId");
			if (ids.contains(id)) {
				wrong.put(id, row.getString("myAnswer") == null ? "" : row.getString("myAnswer"));
			}
		}
		Store.Test t = new Store.Test();
		t.time = System.currentTimeMillis();
		t.all = ids.size();
		t.err = wrong.size();
		t.right = t.all - t.err;
		t.bigClass = r.param("bigClass");
		t.smallClass = r.param("smallClass");
		t.mark = r.param("mark");
		try {
			t.score = Double.parseDouble(r.param("score"));
		} catch (RuntimeException e) {
			t.score = t.right * 10;
		}
		me.tests.add(t);
		for (String id : ids) {
			if (wrong.containsKey(id)) {
				me.wrong.remove(id);
				me.wrong.put(id, wrong.get(id));
				me.mastered.remove(id);
			} else {
				me.wrong.remove(id);
				me.mastered.add(id);
			}
		}
		String old = me.role;
		me.role = store.roleFor(me.mastered.size());
		int change = me.role.compareTo(old);
		if (change > 0) {
			return reply("201", "恭喜你升级为" + store.levelName(me.role), me.role);
		}
		if (change < 0) {
			return reply("202", "等级降为" + store.levelName(me.role), me.role);
		}
		return ok("交卷成功", me.role);
	}

	private JSONArray wrongList(Store.User me) {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : me.wrong.entrySet()) {
			list.add(Store.problem(store.problems.get(e.getKey()), e.getValue()));
		}
		return list;
	}

	/** delErrProblem/{id,id,...}: data is the wrong list left */
	private JSONObject delErrProblem(Request r, Store.User me) {
		boolean removed = false;
		for (String id : r.rest(0, Integer.MAX_VALUE).split(",")) {
			removed |= me.wrong.remove(id.trim()) != null;
		}
		if (!removed) {
			return fail("错题库里没有这道题");
		}
		return ok("删除成功", wrongList(me));
	}

	private JSONObject myKnowledgeList(Store.User me) {
		JSONArray list = new JSONArray();
		for (String id : me.mastered) {
			list.add(Store.problem(store.problems.get(id), null));
		}
		return ok("", list);
	}

	// ---- gold ----

	private JSONObject gold(Store.User me) {
		JSONObject data = new JSONObject(true);
		data.put("electronicCurrency", me.gold);
		return data;
	}

	private void history(Store.User me, String type, String operate, int amount) {
		Store.Money m = new Store.Money();
		m.sysId = store.nextId();
		m.type = type;
		m.operate = operate;
		m.amount = amount;
		m.time = System.currentTimeMillis();
		me.money.add(m);
	}

	/** consumeMoney/{02|03}: a paid hint (settings.hints) */
	private JSONObject consumeMoney(Request r, Store.User me) {
		JSONObject hint = store.settings.getJSONObject("hints").getJSONObject(r.arg(0));
		if (hint == null) {
			return fail("没有这种消费");
		}
		int amount = hint.getIntValue("amount");
		if (me.gold < amount) {
			return fail("金币不足，请先充值");
		}
		me.gold -= amount;
		history(me, String.valueOf(Integer.parseInt(r.arg(0))), hint.getString("name"), amount);
		return ok("消费" + amount + "金币", gold(me));
	}

	/** recharge/{amount}: gold paid for; the account counts as charged (VIP) from then on */
	private JSONObject recharge(Request r, Store.User me) {
		int amount;
		try {
			amount = Integer.parseInt(r.arg(0));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			return fail("充值金额不正确");
		}
		me.gold += amount;
		me.charged = true;
		history(me, "1", "充值", amount);
		return ok("充值成功", gold(me));
	}

	/** the gold history, newest first */
	private JSONObject loadMoneyHistory(Request r, Store.User me) {
		List<Store.Money> rows = new ArrayList<>(me.money);
		Collections.reverse(rows);
		JSONArray list = new JSONArray();
		for (Store.Money m : page(rows, r)) {
			list.add(Store.money(me, m));
		}
		JSONObject data = new JSONObject(true);
		data.put("historys", list);
		data.put("records", rows.size());
		return ok("", data);
	}

	// ---- articles ----

	/**
	 * Page 1 holds the newest articles, later pages older ones; within a page the older comes first (the list screen
	 * puts each later page above the rows it shows).
	 */
	private JSONObject dailyArticleList(Request r) {
		List<Store.Article> all = new ArrayList<>(store.articles);
		all.sort(Comparator.comparing((Store.Article a) -> a.createDate).thenComparing(a -> Integer.parseInt(a.sysId)).reversed());
		List<Store.Article> rows = new ArrayList<>(page(all, r));
		Collections.reverse(rows);
		JSONArray list = new JSONArray();
		for (Store.Article a : rows) {
			JSONObject j = new JSONObject(true);
			j.put("sysId", a.sysId);
			j.put("title", a.title);
			j.put("tag", a.tag);
			j.put("description", a.description);
			j.put("pic", a.pic);
			j.put("createDate", a.createDate);
			list.add(j);
		}
		JSONObject data = new JSONObject(true);
		data.put("dailyArticles", list);
		data.put("records", all.size());
		return ok("", data);
	}

	private JSONObject dailyArticleDetail(Request r) {
		for (Store.Article a : store.articles) {
			if (a.sysId.equals(r.arg(0))) {
				JSONObject j = new JSONObject(true);
				j.put("sysId", a.sysId);
				j.put("title", a.title);
				j.put("tag", a.tag);
				j.put("createDate", a.createDate);
				j.put("pic", a.pic);
				j.put("description", a.description);
				j.put("content", a.content);
				return ok("", j);
			}
		}
		return fail("文章不存在");
	}

	// ---- friends ----

	/** findFriend/{phone} */
	private JSONObject findFriend(Request r, Store.User me) {
		Store.User u = store.byMobile(r.arg(0));
		if (u == null) {
			return fail("没有找到该用户");
		}
		if (u == me) {
			return fail("不能添加自己为好友");
		}
		return ok("", store.pub(u));
	}

	/** addFriend/{userId}/{message}: a friend request (a new one replaces an earlier one not yet passed) */
	private JSONObject addFriend(Request r, Store.User me) {
		Store.User to = store.users.get(r.arg(0));
		String message = r.rest(1, Integer.MAX_VALUE).trim();
		if (to == null) {
			return fail("用户不存在");
		}
		if (to == me) {
			return fail("不能添加自己为好友");
		}
		if (me.friends.contains(to.userId)) {
			return fail("你们已经是好友了");
		}
		if (message.isEmpty()) {
			return fail("请输入验证消息");
		}
		store.requests.removeIf(q -> q.from.equals(me.userId) && q.to.equals(to.userId) && !q.passed);
		Store.FriendRequest q = new Store.FriendRequest();
		q.from = me.userId;
		q.to = to.userId;
		q.content = message;
		q.time = System.currentTimeMillis();
		store.requests.add(q);
		return ok("好友申请已发送", null);
	}

	/** the friend requests to the caller, newest first; friend = already passed */
	private JSONObject newFriendList(Request r, Store.User me) {
		List<JSONObject> rows = new ArrayList<>();
		for (int i = store.requests.size() - 1; i >= 0; i--) {
			Store.FriendRequest q = store.requests.get(i);
			if (q.to.equals(me.userId)) {
				Store.User from = store.users.get(q.from);
				JSONObject row = new JSONObject(true);
				row.put("userId", from.userId);
				row.put("name", from.name);
				row.put("imageId", from.imageId);
				row.put("content", q.content);
				row.put("friend", q.passed || me.friends.contains(from.userId));
				rows.add(row);
			}
		}
		return ok("", new JSONArray(new ArrayList<Object>(page(rows, r))));
	}

	/** passFriend/{userId}: accepts that user's request */
	private JSONObject passFriend(Request r, Store.User me) {
		Store.FriendRequest found = null;
		for (Store.FriendRequest q : store.requests) {
			if (q.to.equals(me.userId) && q.from.equals(r.arg(0))) {
				found = q;
			}
		}
		if (found == null) {
			return fail("没有这条好友申请");
		}
		found.passed = true;
		Store.User from = store.users.get(found.from);
		me.friends.add(from.userId);
		from.friends.add(me.userId);
		return ok("已添加" + from.name + "为好友", null);
	}

	private JSONObject friendList(Request r, Store.User me) {
		List<Object> rows = new ArrayList<>();
		for (String id : me.friends) {
			rows.add(store.pub(store.users.get(id)));
		}
		JSONObject data = new JSONObject(true);
		data.put("friends", new JSONArray(new ArrayList<Object>(page(rows, r))));
		data.put("records", rows.size());
		return ok("", data);
	}
}
