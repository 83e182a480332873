// Stand-in for the app's servers: drug and service prices, triage symptoms by body part and illnesses by symptom.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class PriceRoutes {

	static class Group {
		String part, sub, gender;
		List<String> items;
	}

	static class Data {
		List<Map<String, String>> drugs, services;
		List<Group> symptoms;
		List<Map<String, Object>> illnesses;
	}

	private static final int PAGE = 30;
	private static Data data;
	/** One row a symptom: id (its place in the seed data), name, descr, part, sub, gender ("0" = both). */
	private static final List<Map<String, String>> SYMPTOMS = new ArrayList<>();

	static void register() {
		data = Backend.data("prices.json", Data.class);
		for (Group g : data.symptoms)
			for (String name : g.items)
				SYMPTOMS.add(Map.of("id", String.valueOf(SYMPTOMS.size() + 1), "name", name, "descr", g.part + " · " + g.sub,
						"part", g.part, "sub", g.sub, "gender", g.gender));

		// By category (mtid + mtids) or, with mtid "-1", in all categories; cpm filters by name.
		Backend.route("/androidapi/medic_prices.jsp", r -> {
			String mtid = r.param("mtid"), mtids = r.param("mtids"), cpm = r.param("cpm") == null ? "" : r.param("cpm");
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> d : data.drugs)
				if (("-1".equals(mtid) || d.get("mtid").equals(mtid) && (mtids == null || mtids.isEmpty() || d.get("mtids").equals(mtids)))
						&& (d.get("cpm").contains(cpm) || d.get("zwtym").contains(cpm)))
					out.add(d);
			return Response.plain(Backend.GSON.toJson(out));
		});
		Backend.route("/androidapi/medic_detail.jsp", r -> {
			Map<String, String> found = null;
			for (Map<String, String> d : data.drugs)
				if (d.get("id").equals(r.param("id"))) found = d;
			return Response.plain(Backend.GSON.toJson(found));
		});
		// act=search: types listed in mtids (comma separated), ServiceName substring; act=detail: by Code.
		Backend.route("/androidapi/jqm/ServiceTypeQuery.jsp", r -> {
			List<Map<String, String>> out = new ArrayList<>();
			String act = r.param("act");
			if ("search".equals(act)) {
				List<String> types = Arrays.asList(String.valueOf(r.param("mtids")).split(","));
				String name = r.param("ServiceName") == null ? "" : r.param("ServiceName");
				for (Map<String, String> s : data.services)
					if (types.contains(s.get("type")) && s.get("ServiceName").contains(name)) out.add(s);
			} else if ("detail".equals(act)) {
				for (Map<String, String> s : data.services)
					if (s.get("Code").equals(r.param("Code"))) out.add(s);
			} else {
				throw new IllegalArgumentException("unknown act " + act);
			}
			return Response.plain(Backend.GSON.toJson(out));
		});
		// Both acts are paged PAGE at a time by pageNum (from 1).
		Backend.route("/hostest/newapi/findill.jsp", r -> {
			List<Map<String, ?>> out = new ArrayList<>();
			String act = r.param("act");
			if ("findSymptomByPart".equals(act)) {
				String part = r.param("bodypart"), gender = r.param("gender");
				for (Map<String, String> s : SYMPTOMS)
					if ((s.get("part").equals(part) || s.get("sub").equals(part)) && (s.get("gender").equals("0") || s.get("gender").equals(gender)))
						out.add(s);
			} else if ("findIllBySymptom".equals(act)) {
				String name = null;
				for (Map<String, String> s : SYMPTOMS)
					if (s.get("id").equals(r.param("symptoms"))) name = s.get("name");
				for (Map<String, Object> ill : data.illnesses)
					if (((List<?>) ill.get("symptoms")).contains(name)) out.add(ill);
			} else {
				throw new IllegalArgumentException("unknown act " + act);
			}
			int from = Math.min(out.size(), (Integer.parseInt(r.param("pageNum")) - 1) * PAGE);
			return Response.plain(Backend.GSON.toJson(out.subList(from, Math.min(out.size(), from + PAGE))));
		});
	}
}
