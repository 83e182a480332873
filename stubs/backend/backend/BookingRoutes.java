// Stand-in for the app's servers: booking on two campuses (departments, experts, working days, slots, bookings), kept in memory (seeded from booking.json).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

class BookingRoutes {

	static class Dept {
		String id, name;
	}

	static class DeptType {
		String typeName;
		List<Dept> childNode;
	}

	static class Day {
		int day;
		String half;
	}

	static class Doctor {
		String branch, section, doctor, doctorName, title, chargeType, tc, jl;
		boolean recom;
		List<Day> days;
	}

	static class Seed {
		Map<String, List<DeptType>> campuses;
		Map<String, List<List<String>>> slots;
		List<Doctor> experts;
	}

	static class Slot {
		String startTime, endTime, half;
		int left;
	}

	static class Booking {
		Doctor d;
		Slot s;
		String date, uid, idCard, reqid, reqOrder, checkNo, execFlag = "0";
	}

	private static final LocalDate TODAY = LocalDate.now();
	private static Seed seed;
	/** "branch|doctor|date" -> the slots of that working day. */
	private static final Map<String, List<Slot>> SLOTS = new LinkedHashMap<>();
	private static final List<Booking> BOOKINGS = new ArrayList<>();

	static void register() {
		seed = Backend.data("booking.json", Seed.class);
		for (Doctor d : seed.experts)
			for (Day day : d.days) {
				List<Slot> slots = new ArrayList<>();
				for (List<String> t : seed.slots.get(day.half)) {
					Slot s = new Slot();
					s.startTime = t.get(0);
					s.endTime = t.get(1);
					s.left = Integer.parseInt(t.get(2));
					s.half = day.half;
					slots.add(s);
				}
				SLOTS.put(d.branch + "|" + d.doctor + "|" + TODAY.plusDays(day.day), slots);
			}
		Backend.route("/v2/res/list", r -> json(list(r)));
		Backend.route("/v2/res/expert", r -> json(Map.of("code", "10000", "json",
				List.of(Map.of("expert", experts(r.param("branch"), r.param("sectionId")))))));
		Backend.route("/v2/res/expertDetail", r -> json(detail(find(r.param("branch"), r.param("doctorName")))));
		Backend.route("/v2/res/schedule", r -> json(schedule(r)));
		Backend.route("/v2/res/register", r -> json(book(r)));
		Backend.route("/v2/res/my", r -> json(my(r)));
		Backend.route("/v2/res/cancle", r -> json(cancel(r)));
		Backend.route("/hospital/1000/res/recom.jsp", r -> json(recommended()));
		Backend.route("/hostest/newapi/expert.jsp", r -> json("list".equals(r.param("act")) ? groups() : List.of()));
	}

	private static Response json(Object o) {
		return Response.encrypted(Backend.GSON.toJson(o));
	}

	private static String avatar(Doctor d) {
		return Backend.baseUrl() + "/img/expert-" + d.doctor + ".png";
	}

	private static String deptName(String branch, String id) {
		for (DeptType t : seed.campuses.get(branch))
			for (Dept c : t.childNode)
				if (c.id.equals(id))
					return c.name;
		return null;
	}

	private static Doctor find(String branch, String doctorName) {
		for (Doctor d : seed.experts)
			if (d.branch.equals(branch) && d.doctorName.equals(doctorName))
				return d;
		return null;
	}

	private static synchronized Object list(Request r) {
		if ("myDoctor".equals(r.param("act"))) {
			Accounts.Account a = Accounts.byCookie(r.header("Cookie"));
			Map<Doctor, Map<String, String>> mine = new LinkedHashMap<>();
			for (Booking b : BOOKINGS)
				if (a != null && b.uid.equals(a.uid))
					mine.computeIfAbsent(b.d, d -> Map.of("doctorName", d.doctorName, "dept",
							deptName(d.branch, d.section), "avatar", avatar(d), "branch", d.branch));
			return mine.values();
		}
		if ("list".equals(r.param("act")))
			return Map.of("expert", seed.campuses.get("2"));
		List<Object> both = new ArrayList<>();
		for (String branch : List.of("2", "1"))
			both.add(Map.of("hospital", branch, "depts", seed.campuses.get(branch)));
		return Map.of("code", "10000", "json", both);
	}

	private static List<Map<String, String>> experts(String branch, String section) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Doctor d : seed.experts)
			if (d.branch.equals(branch) && d.section.equals(section))
				found.add(Map.of("doctorName", d.doctorName, "name", d.doctorName, "title", d.title, "avatar", avatar(d),
						"branch", d.branch));
		return found;
	}

	private static Object detail(Doctor d) {
		if (d == null)
			return Map.of();
		List<Map<String, String>> workTime = new ArrayList<>();
		for (Day day : d.days)
			workTime.add(Map.of("date", TODAY.plusDays(day.day).toString(), "half", day.half, "section",
					d.section, "sectionName", deptName(d.branch, d.section), "doctor", d.doctor, "chargeType", d.chargeType));
		return Map.of("name", d.doctorName, "avatar", avatar(d), "tc", d.tc, "jl", d.jl, "workTime", workTime);
	}

	private static synchronized Object schedule(Request r) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Slot s : SLOTS.getOrDefault(r.param("branch") + "|" + r.param("doctor") + "|" + r.param("date"), List.of()))
			rows.add(Map.of("startTime", s.startTime, "endTime", s.endTime, "leftNum", String.valueOf(s.left), "half", s.half));
		return rows;
	}

	private static synchronized Object book(Request r) {
		Accounts.Account a = Accounts.byToken(r.param("token"));
		if (a == null)
			return Map.of("code", "10021", "desc", "登录已过期，请重新登录");
		Slot slot = null;
		for (Slot s : SLOTS.getOrDefault(r.param("branch") + "|" + r.param("doctor") + "|" + r.param("date"), List.of()))
			if (s.startTime.equals(r.param("startTime")))
				slot = s;
		if (slot == null || slot.left == 0)
			return Map.of("code", "10021", "desc", "该时段号源已约满");
		slot.left--;
		Booking b = new Booking();
		for (Doctor d : seed.experts)
			if (d.branch.equals(r.param("branch")) && d.doctor.equals(r.param("doctor")))
				b.d = d;
		b.s = slot;
		b.date = r.param("date");
		b.uid = a.uid;
		b.idCard = r.param("idCard");
		b.reqid = String.valueOf(BOOKINGS.size() + 1);
		b.reqOrder = String.valueOf(BOOKINGS.stream().filter(o -> o.d == b.d && o.date.equals(b.date)).count() + 1);
		b.checkNo = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		BOOKINGS.add(b);
		return Map.of("code", "10000", "desc", "预约成功");
	}

	private static synchronized Object my(Request r) {
		if ("my".equals(r.param("act"))) {
			Accounts.Account a = Accounts.byCookie(r.header("Cookie"));
			List<Map<String, String>> rows = new ArrayList<>();
			for (Booking b : BOOKINGS)
				if (a != null && b.uid.equals(a.uid))
					rows.add(Map.of("doctorName", b.d.doctorName, "date", b.date, "status", b.execFlag));
			return rows;
		}
		List<Map<String, String>> rows = new ArrayList<>();
		for (Booking b : BOOKINGS)
			if (Objects.equals(b.idCard, r.param("idCard")) && b.d.branch.equals(r.param("branch"))) {
				Map<String, String> m = new LinkedHashMap<>();
				m.put("execFlag", b.execFlag);
				m.put("doctorName", b.d.doctorName);
				m.put("doctor", b.d.doctor);
				m.put("sectionName", deptName(b.d.branch, b.d.section));
				m.put("section", b.d.section);
				m.put("chargeType", b.d.chargeType);
				m.put("date", b.date);
				m.put("half", b.s.half);
				m.put("startTime", b.s.startTime);
				m.put("endTime", b.s.endTime);
				m.put("reqid", b.reqid);
				m.put("reqOrder", b.reqOrder);
				m.put("checkNo", b.checkNo);
				rows.add(m);
			}
		return Map.of("code", "10000", "json", rows);
	}

	private static synchronized Object cancel(Request r) {
		Accounts.Account a = Accounts.byToken(r.param("token"));
		for (Booking b : BOOKINGS)
			if (a != null && b.uid.equals(a.uid) && b.reqid.equals(r.param("reqid")) && b.execFlag.equals("0")) {
				b.execFlag = "2";
				b.s.left++;
				return Map.of("code", "10000", "desc", "取消成功");
			}
		return Map.of("code", "10021", "desc", "取消失败");
	}

	private static List<Map<String, String>> recommended() {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Doctor d : seed.experts)
			if (d.recom)
				rows.add(Map.of("name", d.doctorName, "title", d.title, "avatar", avatar(d), "branch", d.branch));
		return rows;
	}

	/** The experts of campus "1" (the branch ExpertDetialActivity sends for them), grouped by department. */
	private static List<Object> groups() {
		List<Object> groups = new ArrayList<>();
		for (DeptType t : seed.campuses.get("1"))
			for (Dept c : t.childNode) {
				List<Map<String, String>> experts = new ArrayList<>();
				for (Doctor d : seed.experts)
					if (d.branch.equals("1") && d.section.equals(c.id))
						experts.add(Map.of("name", d.doctorName, "src", avatar(d), "avatar", avatar(d), "ksmc", c.name));
				if (!experts.isEmpty())
					groups.add(Map.of("ksmc", c.name, "expert", experts));
			}
		return groups;
	}
}
