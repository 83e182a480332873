// Stand-in for the app's servers: public questions and their replies, kept in memory (seeded from qa.json).
package backend;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class QaRoutes {

	static class Reply {
		String avatar, name, created_at, replyContent;
	}

	static class Question {
		String id, uid, avatar, name, created_at, title, content;
		List<Reply> reply = new ArrayList<>();
	}

	/** Oldest first; a question's id is its position + 1. */
	private static final List<Question> QUESTIONS = new ArrayList<>();
	private static final int PAGE = 20;

	static void register() {
		List<Question> seed = Backend.data("qa.json", new TypeToken<List<Question>>() {}.getType());
		for (Question q : seed) {
			q.avatar = Backend.baseUrl() + "/" + q.avatar;
			for (Reply r : q.reply)
				r.avatar = Backend.baseUrl() + "/" + r.avatar;
			store(q);
		}
		Backend.route("/hostest/api/quest.jsp", QaRoutes::quest);
		Backend.route("/hostest/api/365api/quest.jsp", QaRoutes::quest);
		Backend.route("/v2/quest/add", r -> Response.encrypted(Backend.GSON.toJson(add(r))));
		Backend.route("/v2/quest/reply", r -> Response.encrypted(Backend.GSON.toJson(reply(r))));
		Backend.route("/v2/quest/my", r -> Response.encrypted(Backend.GSON.toJson(my(r))));
	}

	private static synchronized Question store(Question q) {
		q.id = String.valueOf(QUESTIONS.size() + 1);
		QUESTIONS.add(q);
		return q;
	}

	private static synchronized Question find(String id) {
		for (Question q : QUESTIONS)
			if (q.id.equals(id))
				return q;
		return null;
	}

	private static Response quest(Request r) {
		if ("detail".equals(r.param("act"))) {
			Question q = find(r.param("id"));
			List<Object> one = new ArrayList<>();
			if (q != null) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("avatar", q.avatar);
				m.put("created_at", q.created_at);
				m.put("name", q.name);
				m.put("title", q.title);
				m.put("content", q.content);
				m.put("reply", q.reply);
				one.add(m);
			}
			return Response.plain(Backend.GSON.toJson(one));
		}
		return Response.plain(Backend.GSON.toJson(page(r.param("max_id"), q -> true)));
	}

	/** Newest first, the questions older than the cursor (none or "0": from the newest), one page. */
	private static synchronized List<Map<String, String>> page(String before, Predicate<Question> which) {
		int end = before == null || before.equals("0") ? Integer.MAX_VALUE : Integer.parseInt(before);
		List<Map<String, String>> rows = new ArrayList<>();
		for (int i = QUESTIONS.size() - 1; i >= 0 && rows.size() < PAGE; i--) {
			Question q = QUESTIONS.get(i);
			if (Integer.parseInt(q.id) < end && which.test(q)) {
				Map<String, String> row = new LinkedHashMap<>();
				row.put("id", q.id);
				row.put("name", q.name);
				row.put("created_at", q.created_at);
				row.put("title", q.title);
				row.put("detail", q.content);
				row.put("avatar", q.avatar);
				rows.add(row);
			}
		}
		return rows;
	}

	/** The caller named by a live token and its uid, or null. */
	private static Accounts.Account caller(Request r) {
		Accounts.Account a = Accounts.byToken(r.param("token"));
		return a != null && a.uid.equals(r.param("uid")) ? a : null;
	}

	private static Map<String, Object> answer(String code, String desc) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("desc", desc);
		return m;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static String name(Accounts.Account a) {
		return a.nickName == null || a.nickName.isEmpty() ? a.userName : a.nickName;
	}

	private static String avatar(Accounts.Account a) {
		return a.avatar == null || a.avatar.isEmpty() ? Backend.baseUrl() + "/img/user-" + a.uid + ".png" : a.avatar;
	}

	private static Map<String, Object> add(Request r) {
		Accounts.Account a = caller(r);
		if (a == null)
			return answer("100021", "登录已过期，请重新登录");
		if (r.param("title") == null || r.param("title").isBlank() || r.param("content") == null || r.param("content").isBlank())
			return answer("10001", "标题和内容不能为空");
		Question q = new Question();
		q.uid = a.uid;
		q.name = name(a);
		q.avatar = avatar(a);
		q.created_at = now();
		q.title = r.param("title");
		q.content = r.param("content");
		Map<String, Object> m = answer("10000", "提问成功");
		m.put("id", store(q).id);
		return m;
	}

	private static Map<String, Object> reply(Request r) {
		Accounts.Account a = caller(r);
		if (a == null)
			return answer("100021", "登录已过期，请重新登录");
		Question q = find(r.param("id"));
		if (q == null)
			return answer("10002", "问题不存在");
		Reply re = new Reply();
		re.name = name(a);
		re.avatar = avatar(a);
		re.created_at = now();
		re.replyContent = r.param("content");
		Map<String, Object> m = answer("10000", "回复成功");
		synchronized (QaRoutes.class) {
			q.reply.add(re);
			m.put("reply", new ArrayList<>(q.reply));
		}
		return m;
	}

	private static Object my(Request r) {
		Accounts.Account a = caller(r);
		if (a == null)
			return answer("100021", "登录已过期，请重新登录");
		return page(r.param("since_id"), q -> a.uid.equals(q.uid));
	}
}
