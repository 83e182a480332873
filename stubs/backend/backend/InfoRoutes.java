// Stand-in for the app's servers: hospital departments, news (paged by max_id) and the guide pages (seeded from info.json).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InfoRoutes {

	static class News {
		String id, title, timeStr, author, img;
		List<String> paragraphs, images;
	}

	static class Seed {
		List<Object> departments;
		List<News> news;
	}

	private static final int PAGE = 25;
	private static final String GUIDE = "/hostest/desc/1000/";
	private static Seed seed;

	static void register() {
		seed = Backend.data("info.json", Seed.class);
		Backend.route("/hostest/newapi/department.jsp",
				r -> Response.encrypted(Backend.GSON.toJson("list".equals(r.param("act")) ? seed.departments : List.of())));
		Backend.route("/hostest/newapi/news.jsp", r -> Response.encrypted(Backend.GSON.toJson(
				"detail".equals(r.param("act")) ? detail(r.param("id")) : page(r.param("max_id")))));
		Backend.route(GUIDE + "jiuzhenzhinan.html", r -> html("就诊指南",
				"<p>请提前预约，就诊当天凭身份证取号。</p><a href=\"" + GUIDE + "liucheng.html\">就诊流程</a>"));
		Backend.route(GUIDE + "liucheng.html", r -> html("就诊流程", "<p>取号、候诊、就诊、缴费、取药。</p>"));
	}

	private static Response html(String title, String body) {
		return Response.text("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>", "text/html; charset=utf-8");
	}

	/** Newest first: the news older than max_id ("0": from the newest), one page. */
	private static List<Map<String, String>> page(String maxId) {
		int before = maxId == null || maxId.equals("0") ? Integer.MAX_VALUE : Integer.parseInt(maxId);
		List<Map<String, String>> rows = new ArrayList<>();
		for (int i = seed.news.size() - 1; i >= 0 && rows.size() < PAGE; i--) {
			News n = seed.news.get(i);
			if (Integer.parseInt(n.id) < before)
				rows.add(Map.of("id", n.id, "title", n.title, "timeStr", n.timeStr,
						"img", n.img.isEmpty() ? "" : Backend.baseUrl() + "/img/" + n.img));
		}
		return rows;
	}

	private static List<Object> detail(String id) {
		for (News n : seed.news)
			if (n.id.equals(id)) {
				List<Map<String, String>> content = new ArrayList<>();
				content.add(Map.of("c", n.paragraphs.get(0)));
				for (String img : n.images)
					content.add(Map.of("c", Backend.baseUrl() + "/img/" + img));
				for (String p : n.paragraphs.subList(1, n.paragraphs.size()))
					content.add(Map.of("c", p));
				return List.of(Map.of("title", n.title, "author", n.author, "content", content));
			}
		return List.of();
	}
}
