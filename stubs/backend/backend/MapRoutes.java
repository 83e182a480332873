// Stand-in for AMap's web service (restapi.amap.com/v3, asked by the AMap search SDK): geocoding, places and routes computed
// from the request and the places of stubs/data/map.json, in the JSON of AMap's web-service documentation.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MapRoutes {
	record Place(String name, String type, String address, String district, String adcode, String location) {
	}

	record Seed(List<Place> places) {
	}

	private static final List<Place> PLACES = Backend.<Seed>data("map.json", Seed.class).places();

	static void register() {
		Backend.route("/v3/geocode/geo", r -> geo(form(r)));
		Backend.route("/v3/geocode/regeo", r -> regeo(form(r)));
		Backend.route("/v3/place/around", r -> around(form(r)));
		Backend.route("/v3/direction/walking", r -> route(form(r), "步行", 1.2));
		Backend.route("/v3/direction/driving", r -> route(form(r), "行驶", 8));
		Backend.route("/v3/direction/transit/integrated", r -> route(form(r), "乘车", 5));
	}

	/** The SDK POSTs its parameters as a form body. */
	private static Map<String, String> form(Request r) {
		Map<String, String> p = new LinkedHashMap<>(r.params);
		p.putAll(Backend.params(new String(r.body, StandardCharsets.UTF_8)));
		return p;
	}

	private static Response geo(Map<String, String> p) {
		String text = p.getOrDefault("address", "").trim();
		List<?> found = PLACES.stream().filter(x -> !text.isEmpty() && (x.name().contains(text) || text.contains(x.name())))
				.sorted(Comparator.comparingInt(x -> x.name().length()))
				.map(x -> address(x, "formatted_address", full(x), "location", x.location(), "level", "兴趣点")).toList();
		return ok("count", String.valueOf(found.size()), "geocodes", found);
	}

	private static Response regeo(Map<String, String> p) {
		double[] at = point(p.get("location"));
		Place near = PLACES.stream().min(Comparator.comparingDouble(x -> meters(at, point(x.location())))).get();
		return ok("regeocode", map("formatted_address", full(near), "addressComponent", address(near), "pois", List.of(),
				"roads", List.of(), "roadinters", List.of(), "aois", List.of()));
	}

	/** Places within radius of location whose name or type holds one of the keywords, nearest first, paged. */
	private static Response around(Map<String, String> p) {
		double[] at = point(p.get("location"));
		double radius = Double.parseDouble(p.getOrDefault("radius", "3000"));
		String[] keywords = p.getOrDefault("keywords", "").split("\\|");
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Place place : PLACES) {
			long d = Math.round(meters(at, point(place.location())));
			for (String k : keywords)
				if (d <= radius && (place.name().contains(k) || place.type().contains(k))) {
					hits.add(address(place, "id", "P" + Math.abs(place.name().hashCode()), "name", place.name(), "type",
							place.type(), "address", place.address(), "location", place.location(), "distance",
							String.valueOf(d), "tel", List.of()));
					break;
				}
		}
		hits.sort(Comparator.comparingLong(h -> Long.parseLong((String) h.get("distance"))));
		int size = Integer.parseInt(p.getOrDefault("offset", "20")), page = Integer.parseInt(p.getOrDefault("page", "1"));
		List<Map<String, Object>> shown = hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size));
		return ok("count", String.valueOf(hits.size()), "suggestion", map("keywords", List.of(), "cities", List.of()),
				"pois", shown);
	}

	/** An L-shaped way: east or west along the origin's latitude, then north or south to the destination. */
	private static Response route(Map<String, String> p, String verb, double speed) {
		double[] a = point(p.get("origin")), b = point(p.get("destination")), corner = { b[0], a[1] };
		List<Object> steps = new ArrayList<>();
		double total = 0;
		for (double[][] leg : new double[][][] { { a, corner }, { corner, b } }) {
			double d = meters(leg[0], leg[1]);
			if (d < 1)
				continue;
			String way = leg[0][1] == leg[1][1] ? (leg[1][0] > leg[0][0] ? "东" : "西") : (leg[1][1] > leg[0][1] ? "北" : "南");
			steps.add(map("instruction", "向" + way + verb + Math.round(d) + "米", "orientation", way, "road", "", "distance",
					String.valueOf(Math.round(d)), "duration", String.valueOf(Math.round(d / speed)), "tolls", "0",
					"toll_distance", "0", "toll_road", List.of(), "polyline", text(leg[0]) + ";" + text(leg[1]), "action",
					List.of(), "assistant_action", List.of()));
			total += d;
		}
		String distance = String.valueOf(Math.round(total)), duration = String.valueOf(Math.round(total / speed));
		Map<String, Object> route = map("origin", text(a), "destination", text(b), "taxi_cost", "0");
		if (!"乘车".equals(verb)) {
			route.put("paths", List.of(map("distance", distance, "duration", duration, "strategy", "距离最短", "tolls", "0",
					"toll_distance", "0", "traffic_lights", "0", "restriction", "0", "steps", steps)));
			return ok("count", "1", "route", route);
		}
		// Every transit request gets the same made-up bus line and stops. AMap answers with the
		// real lines and stops between the two points.
		Map<String, Object> bus = map("departure_stop", map("name", "起点站", "id", "S1", "location", text(a)),
				"arrival_stop", map("name", "终点站", "id", "S2", "location", text(b)), "name", "1路", "id", "L1", "type",
				"普通公交线路", "distance", distance, "duration", duration, "polyline", text(a) + ";" + text(corner) + ";" + text(b),
				"start_time", "0600", "end_time", "2200", "via_num", "0", "via_stops", List.of());
		route.put("distance", distance);
		Map<String, Object> segment = map("walking", List.of(), "bus", map("buslines", List.of(bus)), "entrance", List.of(),
				"exit", List.of(), "railway", List.of());
		route.put("transits", steps.isEmpty() ? List.of() : List.of(map("cost", "2", "duration", duration, "nightflag", "0",
				"walking_distance", "0", "distance", distance, "missed", "0", "segments", List.of(segment))));
		return ok("count", String.valueOf(((List<?>) route.get("transits")).size()), "route", route);
	}

	/**
	 * Every place gets Jiangsu, Suzhou and city code 0512 here, whatever its coordinates. AMap's
	 * service reports the province and city where the place actually lies.
	 */
	private static Map<String, Object> address(Place place, Object... more) {
		return map("country", "中国", "province", "江苏省", "city", "苏州市", "citycode", "0512", "district", place.district(),
				"adcode", place.adcode(), "pname", "江苏省", "cityname", "苏州市", "adname", place.district(), more);
	}

	private static String full(Place place) {
		return "江苏省苏州市" + place.district() + place.address();
	}

	private static Response ok(Object... fields) {
		return Response.plain(Backend.GSON.toJson(map("status", "1", "info", "OK", "infocode", "10000", fields)));
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i] instanceof Object[] rest)
				m.putAll(map(rest));
			else
				m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** "lng,lat" to {lng, lat}. */
	private static double[] point(String text) {
		String[] v = text.split(",");
		return new double[] { Double.parseDouble(v[0]), Double.parseDouble(v[1]) };
	}

	private static String text(double[] p) {
		return String.format(java.util.Locale.ROOT, "%.6f,%.6f", p[0], p[1]);
	}

	private static double meters(double[] a, double[] b) {
		double r = Math.PI / 180, x = (b[0] - a[0]) * r * Math.cos((a[1] + b[1]) / 2 * r), y = (b[1] - a[1]) * r;
		return 6371000 * Math.hypot(x, y);
	}
}
