// Stand-in for the app's servers: lab reports by number and date, health records and the charts made from them (seeded from records.json).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RecordRoutes {

	static class Report {
		String id, date;
		List<Object> result;
	}

	static class Item {
		String id, name, type, value;
		List<Map<String, String>> innerName;
	}

	static class Record {
		String id, title, name, time;
		List<Item> items;
	}

	static class Data {
		List<Report> reports;
		List<Record> records;
		List<Map<String, String>> charts;
	}

	private static final Data DATA = Backend.data("records.json", Data.class);

	static void register() {
		for (Map<String, String> c : DATA.charts)
			c.put("href", Backend.baseUrl() + "/" + c.get("href"));
		Backend.route("/hostest/api/hosapi/1000/report.jsp", RecordRoutes::report);
		Backend.route("/hostest/api/app/record.jsp", r -> Response.encrypted(Backend.GSON.toJson(records())));
		Backend.route("/hostest/api/app/chart.jsp", r -> Response.encrypted(charts()));
		Backend.route("/hostest/api/365api/record.jsp", r -> {
			Record rec = record(r.param("id"));
			return Response.encrypted(Backend.GSON.toJson(rec == null ? List.of() : rec.items));
		});
		Backend.route("/hostest/api/365api/chart.jsp", r -> Response.encrypted(Backend.GSON.toJson(addChart(r))));
	}

	/** The projects of the report with that number and date; none for an unknown one. */
	private static Response report(Request r) {
		for (Report rep : DATA.reports)
			if (rep.id.equals(r.param("id")) && rep.date.equals(r.param("date")))
				return Response.plain(Backend.GSON.toJson(rep.result));
		return Response.plain("[]");
	}

	private static List<Map<String, String>> records() {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Record rec : DATA.records) {
			Map<String, String> row = new LinkedHashMap<>();
			row.put("id", rec.id);
			row.put("title", rec.title);
			row.put("name", rec.name);
			row.put("time", rec.time);
			rows.add(row);
		}
		return rows;
	}

	private static Record record(String id) {
		for (Record rec : DATA.records)
			if (rec.id.equals(id))
				return rec;
		return null;
	}

	private static synchronized String charts() {
		return Backend.GSON.toJson(DATA.charts);
	}

	/** Makes a chart of one item (riid) of a record (rtid), listed from then on. */
	private static Map<String, String> addChart(Request r) {
		Record rec = record(r.param("rtid"));
		Item item = null;
		for (int i = 0; rec != null && i < rec.items.size(); i++)
			if (rec.items.get(i).id.equals(r.param("riid")))
				item = rec.items.get(i);
		if (item == null)
			return Map.of("description", "生成图表失败：没有该项数据");
		Map<String, String> chart = new LinkedHashMap<>();
		chart.put("title", rec.title + " " + item.name);
		chart.put("time", LocalDate.now().toString());
		synchronized (RecordRoutes.class) {
			chart.put("href", Backend.baseUrl() + "/img/chart-" + (DATA.charts.size() + 1) + ".png");
			DATA.charts.add(0, chart);
		}
		return Map.of("description", "已生成图表：" + chart.get("title"));
	}
}
