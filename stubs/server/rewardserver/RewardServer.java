/*
 * Stand-in for the app's reward server, written from ServerApi, its only client: the real server
 * can't be had. A small working server on 127.0.0.1 (JDK HttpServer, org.json) that keeps real
 * state for each user (udid) in memory and serves every call of the contract in
 * shared/PROJECT.md. Campaigns, events, card stock, rewards, the newest version and the blocked
 * udids come from rewards.json beside this file, read once at start. Used by the start and the
 * tests; it is not part of the app.
 */
package rewardserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RewardServer {
	private static final Path DATA = Path.of("stubs", "server", "rewardserver", "rewards.json");
	private static final int PAGE = 20;

	/** What the server knows of one udid. An account exists once CHECK_REF gave it an id. */
	private static final class User {
		int id;
		String fbId = "", name = "", avatar = "", gcmId = "";
		boolean referred;
		int balance;
		final Map<Integer, Long> started = new HashMap<>();
		final Set<Integer> paid = new HashSet<>(), exists = new HashSet<>(), claimed = new HashSet<>();
		final Map<Integer, Integer> wrong = new HashMap<>();
		final Set<LocalDate> logins = new HashSet<>();
		final List<JSONObject> payments = new ArrayList<>(), money = new ArrayList<>(), referrals = new ArrayList<>();

		String ref() {
			return "TA" + id;
		}
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final JSONObject data;
	private final Map<Integer, JSONObject> campaigns = new LinkedHashMap<>();
	private final Map<String, Integer> stock = new HashMap<>();
	/**
	 * Every account, balance and history lives only in these maps, so nothing survives a stop, and
	 * each start begins with no users.
	 */
	private final Map<String, User> users = new HashMap<>();
	private final Random random = new Random();
	/**
	 * Because ids restart at 1 on every start, the referral codes TA1, TA2 and so on are handed
	 * out again after each restart.
	 */
	private int nextId = 1;

	private RewardServer(JSONObject data, int port) throws IOException, JSONException {
		this.data = data;
		long now = now();
		JSONArray list = data.getJSONArray("campaigns");
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			c.put("icon", c.optString("icon"));
			c.put("pending_duration", c.optLong("pending_duration"));
			// Each campaign's end time is counted end_days days from this server's start, so it
			// moves forward with every start rather than staying at a fixed date.
			c.put("end_duration", now + c.getLong("end_days") * 86400);
			c.remove("end_days");
			JSONArray questions = c.optJSONArray("question");
			if (questions == null) {
				c.put("question", questions = new JSONArray());
			}
			for (int q = 0; q < questions.length(); q++) {
				JSONObject question = questions.getJSONObject(q);
				for (int a = 1; a <= 5; a++) {
					question.put("answer_" + a, question.optString("answer_" + a));
				}
			}
			campaigns.put(c.getInt("id"), c);
		}
		JSONObject cards = data.getJSONObject("cards");
		for (String type : keys(cards)) {
			JSONObject values = cards.getJSONObject(type);
			for (String value : keys(values)) {
				stock.put(type + " " + value, values.getInt(value));
			}
		}
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "reward-server");
			t.setDaemon(true);
			return t;
		});
		// The server listens on the loopback address only, so only clients on the same machine can
		// reach it, whereas the app's own server is reached by phones over the network.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(executor);
		http.createContext("/", this::handle);
	}

	/**
	 * Serves data, or when it is null rewards.json from the working directory (the project root),
	 * on port (0: a free one).
	 */
	public static RewardServer start(int port, JSONObject data) {
		try {
			RewardServer server = new RewardServer(data != null ? data : new JSONObject(Files.readString(DATA)), port);
			// The dispatcher thread takes the daemon flag of the thread that starts it, so it is
			// started from a daemon thread and never keeps the JVM alive.
			Thread starter = new Thread(server.http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			return server;
		} catch (IOException | JSONException | InterruptedException e) {
			throw new IllegalStateException("reward server: " + e, e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8));
			synchronized (this) {
				answer = dispatch(form).toString();
			}
		} catch (Exception e) {
			answer = "{\"code\":\"FAIL\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private JSONObject dispatch(Map<String, String> f) throws JSONException {
		String udid = f.getOrDefault("udid", "");
		if (udid.isEmpty()) return fail("missing udid");
		switch (f.getOrDefault("method", "")) {
			case "CONFIG": return config(udid);
			case "CHECK_REF": return checkRef(user(udid), f);
			case "CONTENT": return content(user(udid));
			case "CAMPAIGN_STATUS": return campaignStatus(user(udid), f);
			case "NUMBER_ANSWER": return obj("data", user(udid).wrong.getOrDefault(Integer.parseInt(f.get("id")), 0));
			case "ATTENDANCE": return attendance(user(udid), f.getOrDefault("action", ""));
			case "REQUEST_CARD": return requestCard(user(udid), f.getOrDefault("card_type", ""),
					Integer.parseInt(f.get("card_value")));
			case "PAYMENT_HISTORY": return obj("data", newestFirst(user(udid).payments, 0, Integer.MAX_VALUE));
			case "GET_MONEY_HISTORY": return obj("data", newestFirst(user(udid).money, offset(f.get("ignore")), PAGE));
			case "MY_REF": return obj("data", newestFirst(user(udid).referrals, offset(f.get("skip")), PAGE));
			case "EVENT": return obj("data", data.getJSONArray("events"));
			case "UPDATE_GCM_ID":
				user(udid).gcmId = f.getOrDefault("gcm_id", "");
				return obj("code", "SUCCESS");
			default: return fail("unknown method");
		}
	}

	/** The user's state, made when absent (without an account), with due held rewards paid. */
	private User user(String udid) throws JSONException {
		User u = users.computeIfAbsent(udid, k -> new User());
		settle(u);
		return u;
	}

	private JSONObject config(String udid) throws JSONException {
		User u = users.get(udid);
		if (u != null) settle(u);
		boolean blocked = false;
		JSONArray list = data.getJSONArray("blocked");
		for (int i = 0; i < list.length(); i++) {
			blocked |= list.getString(i).equals(udid);
		}
		return obj("data", obj("version", data.getInt("version"), "package", data.getString("package"),
				"message", data.getString("message"), "link", data.getString("link"),
				"coin", data.getInt("referral_coin"), "first", u == null || u.id == 0, "block", blocked,
				"gcm_id", u == null ? "" : u.gcmId));
	}

	private JSONObject checkRef(User u, Map<String, String> f) throws JSONException {
		if (u.id == 0) u.id = nextId++;
		if (!f.getOrDefault("facebook_id", "").isEmpty()) u.fbId = f.get("facebook_id");
		if (!f.getOrDefault("name", "").isEmpty()) u.name = f.get("name");
		String code = f.getOrDefault("ref_of", "").trim();
		User owner = null;
		for (User other : users.values()) {
			if (other.id != 0 && other.ref().equalsIgnoreCase(code)) owner = other;
		}
		if (!u.referred && owner != null && owner != u) {
			u.referred = true;
			int coin = data.getInt("referral_coin");
			credit(owner, coin, "Giới thiệu bạn bè");
			credit(u, coin, "Nhập mã giới thiệu " + owner.ref());
			owner.referrals.add(obj("avatar", u.avatar, "name", u.name));
		}
		return obj("data", obj("id", u.id, "coin", u.balance, "ref", u.ref(), "fb_id", u.fbId,
				"name", u.name, "avatar", u.avatar, "ref_number", u.referrals.size(), "gcm_id", u.gcmId));
	}

	private JSONObject content(User u) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject c : campaigns.values()) {
			int id = c.getInt("id");
			if (u.exists.contains(id) || u.paid.contains(id)) continue;
			Long start = u.started.get(id);
			JSONObject item = new JSONObject(c.toString());
			item.put("pending", start != null);
			item.put("start_duration", start == null ? 0 : start);
			list.put(item);
		}
		return obj("data", list);
	}

	private JSONObject campaignStatus(User u, Map<String, String> f) throws JSONException {
		int id = Integer.parseInt(f.get("campaign_id"));
		JSONObject c = campaigns.get(id);
		String status = f.getOrDefault("status", "");
		if (c != null && status.equals("PENDING")) {
			if ("true".equals(f.get("is_answer"))) {
				u.wrong.merge(id, 1, Integer::sum);
			} else {
				u.started.putIfAbsent(id, now());
			}
			return obj("code", "SUCCESS", "data", 0);
		}
		if (c != null && status.equals("EXISTS")) {
			u.exists.add(id);
			return obj("code", "SUCCESS", "data", 0);
		}
		if (c != null && status.equals("SUCCESS") && u.started.containsKey(id) && !u.paid.contains(id)) {
			if (holdOver(u, c)) {
				pay(u, c);
				return obj("code", "SUCCESS", "data", c.getInt("jcoin"));
			}
			u.claimed.add(id);
			return obj("code", "SUCCESS", "data", 0);
		}
		return obj("code", "FAIL", "data", 0);
	}

	/** Pays the claims made inside a hold whose hold is over. */
	private void settle(User u) throws JSONException {
		for (int id : new ArrayList<>(u.claimed)) {
			if (holdOver(u, campaigns.get(id))) pay(u, campaigns.get(id));
		}
	}

	private boolean holdOver(User u, JSONObject c) throws JSONException {
		return now() >= u.started.get(c.getInt("id")) + c.getLong("pending_duration");
	}

	private void pay(User u, JSONObject c) throws JSONException {
		u.claimed.remove(c.getInt("id"));
		u.paid.add(c.getInt("id"));
		credit(u, c.getInt("jcoin"), "Hoàn thành chiến dịch " + c.getString("name"));
	}

	private JSONObject attendance(User u, String action) throws JSONException {
		LocalDate today = LocalDate.now();
		boolean claimed = u.logins.contains(today);
		int reward = data.getInt("daily_coin");
		if (action.equals("CHECK")) {
			return attendanceAnswer(!claimed, claimed ? 0 : reward, u, today);
		}
		if (!action.equals("DO")) return fail("unknown action");
		if (claimed) return attendanceAnswer(false, 0, u, today);
		u.logins.add(today);
		credit(u, reward, "Đăng nhập hằng ngày");
		return attendanceAnswer(true, reward, u, today);
	}

	/** data: the days logged in a row, ending today or yesterday. */
	private static JSONObject attendanceAnswer(boolean ok, int coin, User u, LocalDate today) throws JSONException {
		LocalDate day = u.logins.contains(today) ? today : today.minusDays(1);
		int days = 0;
		for (; u.logins.contains(day); day = day.minusDays(1)) days++;
		return obj("code", ok ? "SUCCESS" : "FAIL", "coin", coin, "data", days);
	}

	private JSONObject requestCard(User u, String type, int value) throws JSONException {
		String key = type + " " + value;
		if (u.balance < value) return card("", "", u.balance, "Không đủ JCoin");
		if (stock.getOrDefault(key, 0) <= 0) return card("", "", u.balance, "Thẻ " + key + " tạm hết");
		stock.merge(key, -1, Integer::sum);
		// The serial (11 digits) and code (13 digits) are random digits made here and belong to no
		// issued card.
		String serial = digits(11), code = digits(13);
		u.payments.add(obj("name", "Thẻ " + value + "đ", "type", type, "card_code", code, "card_serial", serial));
		credit(u, -value, "Đổi thẻ " + key);
		return card(serial, code, u.balance, "Đổi thẻ thành công");
	}

	private static JSONObject card(String serial, String code, int coin, String message) throws JSONException {
		return obj("data", obj("serial", serial, "code", code, "coin", coin, "message", message));
	}

	private String digits(int count) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count; i++) s.append(random.nextInt(10));
		return s.toString();
	}

	/** Every coin change: the balance and a money history row. */
	private static void credit(User u, int money, String summary) throws JSONException {
		u.balance += money;
		u.money.add(obj("id", u.money.size() + 1, "money", money, "summary", summary, "duration", now()));
	}

	private static JSONArray newestFirst(List<JSONObject> rows, int offset, int count) {
		JSONArray page = new JSONArray();
		for (int i = rows.size() - 1 - offset; i >= 0 && page.length() < count; i--) page.put(rows.get(i));
		return page;
	}

	private static int offset(String value) {
		return value == null || value.isEmpty() ? 0 : Math.max(0, Integer.parseInt(value));
	}

	private static List<String> keys(JSONObject object) {
		List<String> keys = new ArrayList<>();
		object.keys().forEachRemaining(keys::add);
		return keys;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static JSONObject fail(String message) throws JSONException {
		return obj("code", "FAIL", "message", message);
	}

	private static JSONObject obj(Object... keysAndValues) throws JSONException {
		JSONObject object = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) object.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return object;
	}
}
