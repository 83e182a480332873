// Stand-in for the app's servers: login, registration, find password, partner sign, profile, logout and avatar (seeded from account.json).
package backend;

import backend.Accounts.Account;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountRoutes {

	static class Sign {
		String sign, realName, idsNo;
	}

	static class Seed {
		List<Account> accounts;
		List<Sign> signs;
	}

	private static final Map<String, Sign> SIGNS = new ConcurrentHashMap<>();
	private static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<>();
	private static final AtomicInteger UPLOADS = new AtomicInteger();

	static void register() {
		Seed seed = Backend.data("account.json", Seed.class);
		seed.accounts.forEach(Accounts::add);
		seed.signs.forEach(s -> SIGNS.put(s.sign, s));
		Backend.route("/v2/user/login", AccountRoutes::login);
		Backend.route("/v2/user/register", r -> switch (String.valueOf(r.param("act"))) {
			case "register" -> register(r, false);
			case "findPassWord" -> findPassword(r);
			case "login" -> login(r);
			default -> answer(code("10002", "未知操作"));
		});
		Backend.route("/hospital/1000/user/authorize.jsp", r -> "validate".equals(r.param("act")) ? validate(r)
				: "register".equals(r.param("act")) ? register(r, true) : answer(code("10002", "未知操作")));
		Backend.route("/v2/user/mod", AccountRoutes::modify);
		Backend.route("/v2/token/revoke", r -> {
			Accounts.revoke(r.param("token"));
			return answer(code("10000", "已注销"));
		});
		Backend.route("/v2/user/avatar", AccountRoutes::avatar);
		Backend.route("/avatar/", r -> AVATARS.containsKey(r.path) ? Response.bytes(AVATARS.get(r.path), "image/jpeg")
				: new Response(404, "text/plain", new byte[0]));
	}

	private static Response answer(Map<String, Object> json) {
		return Response.encrypted(Backend.GSON.toJson(json));
	}

	private static Map<String, Object> code(String code, String desc) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("desc", desc);
		m.put("description", desc);
		return m;
	}

	/** The user as the app reads it (login, registration, partner sign, profile). */
	private static Map<String, Object> user(Account a, String token) {
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put("userName", a.userName);
		rec.put("password", a.password);
		rec.put("idType", a.idType);
		rec.put("idCard", a.idCard);
		rec.put("nickName", a.nickName);
		rec.put("phone", a.phone);
		rec.put("yb", a.yb);
		rec.put("ybNumber", a.ybNumber);
		rec.put("gender", a.gender);
		rec.put("birthDay", a.birthDay);
		Map<String, Object> m = code("10000", "成功");
		m.put("token", token);
		m.put("expiresIn", String.valueOf(Accounts.EXPIRES_IN));
		m.put("expires_in", String.valueOf(Accounts.EXPIRES_IN));
		m.put("uid", a.uid);
		m.put("city", a.city);
		m.put("avatar", a.avatar);
		m.put("suda", a.suda);
		m.put("nickName", a.nickName);
		m.put("recJson", rec);
		return m;
	}

	private static Response login(Request r) {
		Account a = Accounts.find(r.param("userName"));
		if (a == null)
			return answer(code("10021", "用户不存在"));
		if (!a.password.equals(r.param("password")))
			return answer(code("10021", "密码错误"));
		return session(a);
	}

	/** A login's answer: a new token, also kept as the session cookie that later calls send back. */
	private static Response session(Account a) {
		String token = Accounts.issueToken(a);
		return answer(user(a, token)).header("Set-Cookie", Accounts.cookie(token));
	}

	/** act=register; through the partner-sign path the user name must be a known sign's number. */
	private static synchronized Response register(Request r, boolean partner) {
		String name = r.param("userName"), password = r.param("password");
		if (name == null || name.isEmpty() || password == null || password.isEmpty() || r.param("idCard") == null)
			return answer(code("10002", "注册信息不完整"));
		if (!password.equals(r.param("rePassword")))
			return answer(code("10003", "两次密码不一致"));
		if (partner && SIGNS.values().stream().noneMatch(s -> s.idsNo.equals(name)))
			return answer(code("10023", "合作方身份无效"));
		if (Accounts.find(name) != null)
			return answer(code("10021", "用户名已存在"));
		Account a = new Account();
		a.userName = name;
		a.password = password;
		a.suda = partner ? "1" : "";
		a.question = r.params.getOrDefault("question", "");
		a.answer = r.params.getOrDefault("answer", "");
		update(a, r);
		Accounts.add(a);
		return session(a);
	}

	private static void update(Account a, Request r) {
		a.nickName = r.params.getOrDefault("nickName", a.nickName);
		a.idCard = r.params.getOrDefault("idCard", a.idCard);
		a.idType = r.params.getOrDefault("idType", a.idType);
		a.phone = r.params.getOrDefault("phone", a.phone);
		a.yb = r.params.getOrDefault("yb", a.yb);
		a.ybNumber = r.params.getOrDefault("ybNumber", a.ybNumber);
		a.gender = r.params.getOrDefault("gender", a.gender);
		a.birthDay = r.params.getOrDefault("birthDay", a.birthDay);
		a.city = r.params.getOrDefault("city", a.city);
	}

	/** By 医保 number and ID card, or by user id: first its question, then the password for the right answer. */
	private static Response findPassword(Request r) {
		String grbh = r.param("grbh");
		if (grbh != null) {
			for (Account a : Accounts.all())
				if (grbh.equals(a.ybNumber) && r.params.getOrDefault("idCard", "").equalsIgnoreCase(a.idCard))
					return answer(code("10000", passwordText(a)));
			return answer(code("10021", "个人编号与身份证号不匹配"));
		}
		Account a = Accounts.find(r.param("userId"));
		if (a == null)
			return answer(code("10021", "用户不存在"));
		if (a.question == null || a.question.isEmpty())
			return answer(code("10022", "该用户未设置密保问题"));
		if (r.param("answer") == null)
			return answer(code("10000", a.question));
		return a.answer.equals(r.param("answer")) ? answer(code("10000", passwordText(a)))
				: answer(code("10021", "密保答案错误"));
	}

	private static String passwordText(Account a) {
		return "用户名：" + a.userName + "，密码：" + a.password;
	}

	private static Response validate(Request r) {
		Sign s = SIGNS.get(String.valueOf(r.param("sign")));
		if (s == null)
			return answer(code("10024", "签名无效"));
		Account a = Accounts.find(s.idsNo);
		if (a != null)
			return answer(user(a, null));
		Map<String, Object> m = code("10022", "请完善信息");
		m.put("cloudUser", Map.of("realName", s.realName, "idsNo", s.idsNo));
		return answer(m);
	}

	private static Account caller(Request r) {
		Account a = Accounts.byToken(r.param("token"));
		return a != null && a.uid.equals(r.param("uid")) ? a : null;
	}

	private static synchronized Response modify(Request r) {
		Account a = caller(r);
		if (a == null)
			return answer(code("10010", "登录已过期，请重新登录"));
		update(a, r);
		return answer(user(a, r.param("token")));
	}

	private static Response avatar(Request r) {
		Account a = caller(r);
		if (a == null)
			return answer(code("10010", "登录已过期，请重新登录"));
		if (r.body.length == 0)
			return answer(code("10002", "没有图片"));
		String path = "/avatar/" + a.uid + "-" + UPLOADS.incrementAndGet() + ".jpg";
		AVATARS.put(path, r.body);
		a.avatar = Backend.baseUrl() + path;
		Map<String, Object> m = code("10000", "上传成功");
		m.put("avatar", a.avatar);
		return answer(m);
	}
}
