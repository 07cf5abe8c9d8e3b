// Stand-in for the app's backend server: its in-memory state (accounts, plans, tests, gold, friends, articles, pictures), seeded from the JSON files beside this class.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The constructor reads the settings, problem, article and user seeds in that order, so that the
 * picture bytes, the new-user gold and the plan length are known before the seeded users are made.
 * Each seeded user gets a plan that starts today and tests dated that many days before load time.
 * Problem ids join the class codes with the two-digit topic and problem positions. The ranking
 * orders users by their average test score up to a day, best first, with ties broken by numeric
 * user id. The other methods turn users, plans, problems and gold rows into key-ordered JSON, and
 * turn picture settings into solid-colour PNG bytes.
 */
class Store {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	static class Problem {
		String sysId, bigClass, smallClass, mark, title, a, b, c, d, answer, analysis, knowledge;
	}

	static class Article {
		String sysId, title, tag, createDate, pic, description, content;
	}

	/** one submitted test */
	static class Test {
		long time;
		double score;
		int right, err, all;
		String bigClass, smallClass, mark;
	}

	/** one row of the gold history: type 1 recharge, 2 去错, 3 选答案 */
	static class Money {
		String sysId, type, operate;
		int amount;
		long time;
	}

	static class FriendRequest {
		String from, to, content;
		boolean passed;
		long time;
	}

	static class User {
		String userId, username, mobile, password, name;
		String imageId = "", gender = "", personSignal = "", province = "", city = "";
		int gold;
		String role = "02";
		boolean charged;
		// the study plan: none until the user sets one up (no dates, no amount)
		String examType, startDate, endDate;
		int planAmount;
		final List<Test> tests = new ArrayList<>();
		/** wrong problems: problem id -> the answer given */
		final Map<String, String> wrong = new LinkedHashMap<>();
		final LinkedHashSet<String> mastered = new LinkedHashSet<>();
		final List<Money> money = new ArrayList<>();
		final LinkedHashSet<String> friends = new LinkedHashSet<>();
	}

	final JSONObject settings;
	/** "1/A" (bigClass/smallClass) -> topic name (mark) -> problems */
	final Map<String, Map<String, List<Problem>>> bank = new LinkedHashMap<>();
	final Map<String, Problem> problems = new LinkedHashMap<>();
	final List<Article> articles = new ArrayList<>();
	final Map<String, User> users = new LinkedHashMap<>();
	/** session id -> user id */
	final Map<String, String> sessions = new HashMap<>();
	/** phone -> SMS code not used yet */
	final Map<String, String> codes = new HashMap<>();
	/** phone -> last SMS code made */
	final Map<String, String> sentCodes = new HashMap<>();
	/** "QQ:token" / "WeChat:token" -> user id */
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, byte[]> pictures = new HashMap<>();
	final List<FriendRequest> requests = new ArrayList<>();
	private int nextUserId = 10001;
	private long seq;

	Store() {
		settings = JSON.parseObject(seed("settings.json"));
		for (Object o : settings.getJSONArray("pictures")) {
			JSONObject p = (JSONObject) o;
			pictures.put(p.getString("id"), png(p.getIntValue("width"), p.getIntValue("height"), Integer.parseInt(p.getString("color"), 16)));
		}
		for (Object o : JSON.parseArray(seed("problems.json"))) {
			JSONObject cat = (JSONObject) o;
			String big = cat.getString("bigClass"), small = cat.getString("smallClass");
			Map<String, List<Problem>> topics = new LinkedHashMap<>();
			bank.put(big + "/" + small, topics);
			JSONArray ts = cat.getJSONArray("topics");
			for (int t = 0; t < ts.size(); t++) {
				JSONObject topic = ts.getJSONObject(t);
				List<Problem> list = new ArrayList<>();
				topics.put(topic.getString("mark"), list);
				JSONArray ps = topic.getJSONArray("problems");
				for (int i = 0; i < ps.size(); i++) {
					JSONObject j = ps.getJSONObject(i);
					JSONArray opt = j.getJSONArray("options");
					Problem p = new Problem();
					p.sysId = String.format("%s%s%02d%02d", big, small, t + 1, i + 1);
					p.bigClass = big;
					p.smallClass = small;
					p.mark = topic.getString("mark");
					p.title = j.getString("title");
					p.a = opt.getString(0);
					p.b = opt.getString(1);
					p.c = opt.getString(2);
					p.d = opt.size() > 3 ? opt.getString(3) : "";
					p.answer = j.getString("answer");
					p.analysis = j.getString("analysis");
					p.knowledge = j.getString("knowledge");
					list.add(p);
					problems.put(p.sysId, p);
				}
			}
		}
		for (Object o : JSON.parseArray(seed("articles.json"))) {
			JSONObject j = (JSONObject) o;
			Article a = new Article();
			a.sysId = j.getString("sysId");
			a.title = j.getString("title");
			a.tag = j.getString("tag");
			a.createDate = j.getString("createDate");
			a.pic = j.getString("pic");
			a.description = j.getString("description");
			a.content = j.getString("content");
			articles.add(a);
		}
		long now = System.currentTimeMillis();
		for (Object o : JSON.parseArray(seed("users.json"))) {
			JSONObject j = (JSONObject) o;
			User u = newUser(j.getString("username"), j.getString("mobile"), j.getString("password"), j.getString("imageId"));
			u.gender = j.getString("gender");
			u.province = j.getString("province");
			u.city = j.getString("city");
			u.personSignal = j.getString("personSignal");
			u.examType = j.getString("examType");
			JSONObject plan = settings.getJSONObject("plan");
			u.startDate = LocalDate.now().format(DAY);
			u.endDate = LocalDate.now().plusDays(plan.getIntValue("days") - 1).format(DAY);
			u.planAmount = plan.getIntValue("planAmount");
			for (Object t : j.getJSONArray("tests")) {
				JSONObject jt = (JSONObject) t;
				Test test = new Test();
				test.time = now - jt.getIntValue("daysAgo") * 86400000L - 60000L;
				test.score = jt.getDoubleValue("score");
				test.right = jt.getIntValue("right");
				test.all = jt.getIntValue("all");
				test.err = test.all - test.right;
				u.tests.add(test);
			}
		}
	}

	/** a seed file from the class path (/server/NAME); its leading "//" lines say what it is and are not JSON */
	private static String seed(String name) {
		try (InputStream in = Store.class.getResourceAsStream("/server/" + name)) {
			if (in == null) {
				throw new IllegalStateException("seed file /server/" + name + " not on the class path");
			}
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			while (text.trim().startsWith("//")) {
				int nl = text.indexOf('\n');
				text = nl < 0 ? "" : text.substring(nl + 1);
			}
			return text;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	String nextId() {
		return System.currentTimeMillis() + String.format("%03d", ++seq % 1000);
	}

	/** a new account with the starting gold and no plan yet */
	User newUser(String username, String mobile, String password, String imageId) {
		User u = new User();
		u.userId = String.valueOf(nextUserId++);
		u.username = username;
		u.name = username;
		u.mobile = mobile;
		u.password = password;
		u.imageId = imageId == null ? "" : imageId;
		u.gold = settings.getIntValue("newUserGold");
		users.put(u.userId, u);
		return u;
	}

	User byName(String username) {
		for (User u : users.values()) {
			if (u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** the level that goes with a count of mastered problems (settings.levels) */
	String roleFor(int mastered) {
		String role = "02";
		for (Object o : settings.getJSONArray("levels")) {
			JSONObject l = (JSONObject) o;
			if (mastered >= l.getIntValue("mastered")) {
				role = l.getString("role");
			}
		}
		return role;
	}

	String levelName(String role) {
		for (Object o : settings.getJSONArray("levels")) {
			JSONObject l = (JSONObject) o;
			if (l.getString("role").equals(role)) {
				return l.getString("name");
			}
		}
		return role;
	}

	static LocalDate day(long time) {
		return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** average score of the tests taken up to the end of that day; null when none */
	static Double avg(User u, LocalDate upTo) {
		double sum = 0;
		int n = 0;
		for (Test t : u.tests) {
			if (!day(t.time).isAfter(upTo)) {
				sum += t.score;
				n++;
			}
		}
		return n == 0 ? null : sum / n;
	}

	/** the leaderboard as it stood at the end of that day: users with a test by then, best average first */
	List<User> ranking(final LocalDate upTo) {
		List<User> list = new ArrayList<>();
		for (User u : users.values()) {
			if (avg(u, upTo) != null) {
				list.add(u);
			}
		}
		list.sort(Comparator.comparing((User u) -> -avg(u, upTo)).thenComparing(u -> Integer.parseInt(u.userId)));
		return list;
	}

	static String score(Double v) {
		if (v == null) {
			return "";
		}
		return BigDecimal.valueOf(v).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	// ---- the JSON the app reads ----

	/** the signed-in user (UserInfoEntity, UserDetailsEntity) */
	JSONObject self(User u) {
		JSONObject j = pub(u);
		j.put("username", u.username);
		j.put("mobile", u.mobile);
		j.put("electronicCurrency", u.gold);
		j.put("charged", u.charged);
		j.put("examType", u.examType);
		int all = 0, right = 0, err = 0;
		for (Test t : u.tests) {
			all += t.all;
			right += t.right;
			err += t.err;
		}
		j.put("allAmount", all);
		j.put("rightAmount", right);
		j.put("errAmount", err);
		j.put("konwledge", u.mastered.size());
		return j;
	}

	/** what others see of a user (FriendEntity, FriendListEntity) */
	JSONObject pub(User u) {
		JSONObject j = new JSONObject(true);
		j.put("userId", u.userId);
		j.put("name", u.name);
		j.put("imageId", u.imageId);
		j.put("gender", u.gender);
		j.put("personSignal", u.personSignal);
		j.put("province", u.province);
		j.put("city", u.city);
		j.put("role", u.role);
		return j;
	}

	/** the plan with its progress: the tests taken from its start to its end (HomeInfoEntity, DetailPlanEntity) */
	JSONObject plan(User u) {
		int all = 0, right = 0, err = 0;
		for (Test t : u.tests) {
			LocalDate d = day(t.time);
			if (u.startDate != null && !d.isBefore(LocalDate.parse(u.startDate, DAY)) && !d.isAfter(LocalDate.parse(u.endDate, DAY))) {
				all += t.all;
				right += t.right;
				err += t.err;
			}
		}
		JSONObject j = new JSONObject(true);
		j.put("userId", u.userId);
		j.put("examType", u.examType);
		j.put("startDate", u.startDate == null ? "" : u.startDate);
		j.put("endDate", u.endDate == null ? "" : u.endDate);
		j.put("planAmount", u.planAmount);
		j.put("allAmount", all);
		j.put("rightAmount", right);
		j.put("errAmount", err);
		j.put("totalExercises", problems.size());
		return j;
	}

	/** ProblemEntity; myAnswer only when given */
	static JSONObject problem(Problem p, String myAnswer) {
		JSONObject j = new JSONObject(true);
		j.put("sysId", p.sysId);
		j.put("bigClass", p.bigClass);
		j.put("smallClass", p.smallClass);
		j.put("mark", p.mark);
		j.put("title", p.title);
		j.put("aAnswer", p.a);
		j.put("bAnswer", p.b);
		j.put("cAnswer", p.c);
		j.put("dAnswer", p.d);
		j.put("rightAnswer", p.answer);
		j.put("analysis", p.analysis);
		j.put("knowledge", p.knowledge);
		if (myAnswer != null) {
			j.put("myAnswer", myAnswer);
		}
		return j;
	}

	static JSONObject money(User u, Money m) {
		LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(m.time), ZoneId.systemDefault());
		JSONObject j = new JSONObject(true);
		j.put("sysId", m.sysId);
		j.put("userId", u.userId);
		j.put("createUser", u.userId);
		j.put("operateType", m.type);
		j.put("operate", m.operate);
		j.put("amount", m.amount);
		j.put("createDate", t.format(DAY));
		j.put("createTime", t.format(TIME));
		return j;
	}

	/** a solid-colour RGB PNG */
	static byte[] png(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < height; y++) {
				raw.write(0);
				for (int x = 0; x < width; x++) {
					raw.write(rgb >> 16);
					raw.write(rgb >> 8);
					raw.write(rgb);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw.toByteArray());
			}
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(head);
			h.writeInt(width);
			h.writeInt(height);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(out);
			o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(o, "IHDR", head.toByteArray());
			chunk(o, "IDAT", z.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}
}
