// Plays the app's backend scripts (login.php, select_guide.php, upload_file.php ... on the *.example hosts):
// keeps accounts, shares, tours, matches and notices in memory and answers from what was stored.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

class Backend {

	/** A refused request: answered with code 1 and this message. */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	/** One request: query and form fields (first value wins), uploaded files, caller. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String ip;
		JSONObject me;
	}

	/** Guide prices in tour_guide_type order (1..6). */
	static final String[] PRICES = {"internal_qp_price", "internal_zc_price", "internal_dj_price",
			"international_qp_price", "international_zc_price", "international_dj_price"};
	static final Set<String> TEXT_INFO = Set.of("name", "summary", "full_area");
	static final Set<String> NUM_INFO = new HashSet<>(List.of("sex", "birthday", "area", "fixed_phone", "money"));
	static {
		NUM_INFO.addAll(List.of(PRICES));
	}
	static final String[] SHARE = {"title", "body", "body_type", "average_price", "open_time", "phone", "position",
			"full_position", "photo", "sound"};
	static final String[] TOUR = {"tour_name", "tour_type", "start_time", "end_time", "desc", "phone", "photo"};
	static final String[] JOB = {"start_time", "end_time", "start_area", "end_area", "money", "need_guide",
			"tour_guide_type", "work_year", "sex"};

	final Map<Long, JSONObject> users = new LinkedHashMap<>(), shares = new LinkedHashMap<>(),
			supports = new LinkedHashMap<>(), comments = new LinkedHashMap<>(), tours = new LinkedHashMap<>(),
			jobs = new LinkedHashMap<>(), matches = new LinkedHashMap<>(), notices = new LinkedHashMap<>();
	final Map<Long, String> passwords = new HashMap<>();
	final Map<String, Long> sessions = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, Long> smsExpiry = new HashMap<>();
	final Map<Long, List<JSONObject>> calendars = new HashMap<>(), routes = new HashMap<>();
	final Set<List<Long>> follows = new LinkedHashSet<>();
	/** Uploaded files by path ("head/1_5.jpg"); "tmp/" holds registration pictures until register.php. */
	final Map<String, byte[]> files = new HashMap<>();
	final Random random = new Random();
	long seq;

	synchronized String api(String name, Req r) {
		Long rid = sessions.get(r.p.get("session_id"));
		r.me = rid == null ? null : users.get(rid);
		try {
			return switch (name) {
				case "cl_send_msg.php" -> sendMsg(r);
				case "register.php" -> register(r);
				case "login.php" -> login(r);
				case "modify_pwd.php" -> modifyPwd(r);
				case "modify_phone.php" -> modifyPhone(r);
				case "modify_info.php" -> modifyInfo(r);
				case "content.php" -> content(r);
				case "select_content.php" -> selectContent(r);
				case "delete_content.php" -> deleteContent(r);
				case "create_support.php" -> createSupport(r);
				case "delete_support.php" -> deleteSupport(r);
				case "create_comment.php" -> createComment(r);
				case "modify_comment.php" -> modifyComment(r);
				case "delete_comment.php" -> deleteComment(r);
				case "select_comment.php" -> selectComment(r);
				case "attention.php" -> follow(r, true);
				case "delete_attention.php" -> follow(r, false);
				case "check_attention.php" -> ok("" + follows.contains(List.of(rid(me(r)), num(r, "attention_rid"))));
				case "select_attention.php" -> selectAttention(r);
				case "create_tour.php" -> createTour(r);
				case "delete_tour.php" -> deleteTour(r);
				case "select_guide.php" -> selectGuide(r);
				case "select_dy.php" -> selectDy(r);
				case "select_travel.php" -> ok(users.containsKey(cond(r).getLongValue("rid"))
						? List.of(guider(cond(r).getLongValue("rid"))) : List.of());
				case "select_guide_by_type.php" -> selectGuideByType(r);
				case "select_tour_by_type.php" -> selectTourByType(r);
				case "request_dy.php" -> requestDy(r);
				case "request_lxs.php" -> requestLxs(r);
				case "request_confirm.php" -> requestConfirm(r);
				case "request_cancel.php" -> requestCancel(r);
				case "request_back.php" -> requestBack(r);
				case "select_notice.php" -> selectNotice(r);
				case "modify_notice.php" -> modifyNotice(r);
				case "calendar.php" -> setCalendar(r);
				case "select_calendar.php" -> selectCalendar(r);
				case "familiar_tour.php" -> setRoutes(r);
				case "select_familiar_tour.php" -> ok(routes.getOrDefault(subject(r), List.of()));
				case "upload_file.php" -> upload(r);
				default -> null;
			};
		} catch (Fail f) {
			return answer(1, f.getMessage(), null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return answer(1, "请求参数不正确", null);
		}
	}

	// ---- back office and files ----

	synchronized boolean review(String phone, int review) {
		JSONObject u = byPhone(phone);
		if (u != null) {
			u.put("review", review);
		}
		return u != null;
	}

	synchronized byte[] file(String path) {
		return path.matches("(head|travel|tour_photo|register)/[^/]+") ? files.get(path) : null;
	}

	// ---- accounts ----

	String sendMsg(Req r) {
		String phone = s(r, "phone");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("手机号码格式不正确");
		}
		if ("register".equals(r.p.get("act")) && byPhone(phone) != null) {
			throw new Fail("该手机号已经注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		smsExpiry.put(phone, now() + 600);
		System.out.println("[stub sms] " + phone + " code " + code);
		return ok("");
	}

	void useCode(String phone, String code) {
		if (!code.equals(smsCodes.get(phone)) || now() > smsExpiry.getOrDefault(phone, 0L)) {
			throw new Fail("验证码错误或已过期");
		}
		smsExpiry.remove(phone);
	}

	String register(Req r) {
		String name = s(r, "name").trim(), phone = s(r, "phone"), pwd = s(r, "password");
		int role = (int) num(r, "role_flag");
		if (name.isEmpty() || phone.isEmpty() || pwd.isEmpty()) {
			throw new Fail("请填写完整的注册信息");
		}
		if (role != 1 && role != 2 && role != 4) {
			throw new Fail("注册身份不正确");
		}
		if (byPhone(phone) != null) {
			throw new Fail("该手机号已经注册");
		}
		useCode(phone, s(r, "phone_msg"));
		long rid = ++seq;
		JSONObject u = obj("rid", rid, "name", name, "phone", phone, "identity", role == 4 ? "travel" : "leader",
				"role_flag", role, "review", 0, "area", 0, "full_area", "", "summary", "", "sex", 0, "birthday", 0,
				"head", "", "fixed_phone", 0, "money", 0, "create_time", now(), "last_login", 0, "last_ip", r.ip);
		for (String k : PRICES) {
			u.put(k, 0);
		}
		users.put(rid, u);
		passwords.put(rid, pwd);
		byte[] pic = files.remove("tmp/" + s(r, "pic_id"));
		if (pic != null) {
			files.put("register/" + rid + ".jpg", pic);
		}
		return ok("" + rid);
	}

	String login(Req r) {
		JSONObject u = byPhone(s(r, "phone"));
		if (u == null || !passwords.get(rid(u)).equals(s(r, "password"))) {
			throw new Fail("账号或者密码错误");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, rid(u));
		u.put("last_login", now());
		u.put("last_ip", r.ip);
		JSONObject o = guider(rid(u));
		o.put("session_id", session);
		return ok(o);
	}

	String modifyPwd(Req r) {
		JSONObject u = byPhone(s(r, "phone"));
		if (u == null) {
			throw new Fail("该手机号还没有注册");
		}
		if (s(r, "password").isEmpty()) {
			throw new Fail("请输入新密码");
		}
		useCode(s(r, "phone"), s(r, "phone_msg"));
		passwords.put(rid(u), s(r, "password"));
		return ok("");
	}

	String modifyPhone(Req r) {
		JSONObject me = me(r), u = byPhone(s(r, "phone"));
		if (u != null && u != me) {
			throw new Fail("该手机号已经注册");
		}
		useCode(s(r, "phone"), s(r, "phone_msg"));
		me.put("phone", s(r, "phone"));
		return ok("");
	}

	String modifyInfo(Req r) {
		JSONObject me = me(r), d = json(r.p.get("data"));
		for (String k : d.keySet()) {
			String v = d.getString(k);
			if (TEXT_INFO.contains(k)) {
				if (k.equals("name") && (v == null || v.isBlank())) {
					throw new Fail("名字不能为空");
				}
				me.put(k, v == null ? "" : v);
			} else if (NUM_INFO.contains(k)) {
				try {
					me.put(k, Long.parseLong(String.valueOf(v).trim()));
				} catch (NumberFormatException e) {
					throw new Fail("请输入数字");
				}
			} else {
				throw new Fail("不能修改" + k);
			}
		}
		return ok("");
	}

	// ---- shares, supports, comments ----

	String content(Req r) {
		JSONObject me = reviewed(r), d = json(r.p.get("content_data"));
		int flag = d.getIntValue("content_flag");
		if (flag < 1 || flag > 4) {
			throw new Fail("请选择分享类型");
		}
		long id = ++seq;
		JSONObject c = obj("content_id", id, "rid", rid(me), "content_flag", flag, "deliver_time", now());
		for (String k : SHARE) {
			c.put(k, d.getString(k) == null ? "" : d.getString(k));
		}
		if (c.getString("photo").isEmpty()) {
			c.put("photo", "[]");
		}
		shares.put(id, c);
		return ok("" + id);
	}

	String selectContent(Req r) {
		JSONObject c = cond(r);
		long caller = rid(r.me);
		return page(newest(shares, s -> (!c.containsKey("content_flag") || s.getIntValue("content_flag") == c.getIntValue("content_flag"))
				&& (!c.containsKey("position") || under(s.getLongValue("position"), c.getLongValue("position")))
				&& (!c.containsKey("title") || s.getString("title").contains(c.getString("title")))
				&& (!c.containsKey("content.rid") || L(s, "rid") == c.getLongValue("content.rid")))
				.stream().map(s -> share(s, caller)).collect(Collectors.toList()), r);
	}

	JSONObject share(JSONObject s, long caller) {
		JSONObject o = author(s);
		long id = L(s, "content_id");
		List<JSONObject> sup = where(supports, x -> L(x, "content_id") == id);
		long self = sup.stream().filter(x -> L(x, "rid") == caller).mapToLong(x -> L(x, "id")).findFirst().orElse(0);
		o.put("support", obj("id", id, "support_count", sup.size(), "self_in", self));
		o.put("comment", commentsOn(1, id));
		return o;
	}

	String deleteContent(Req r) {
		long id = num(r, "content_id");
		JSONObject s = shares.get(id);
		if (s == null || L(s, "rid") != rid(me(r))) {
			throw new Fail("分享不存在");
		}
		shares.remove(id);
		comments.values().removeIf(c -> c.getIntValue("comment_type") == 1 && L(c, "id") == id);
		supports.values().removeIf(x -> L(x, "content_id") == id);
		return ok("");
	}

	String createSupport(Req r) {
		long me = rid(me(r)), cid = json(r.p.get("support")).getLongValue("id");
		if (!shares.containsKey(cid)) {
			throw new Fail("分享不存在");
		}
		for (JSONObject x : supports.values()) {
			if (L(x, "content_id") == cid && L(x, "rid") == me) {
				return ok("" + L(x, "id"));
			}
		}
		long id = ++seq;
		supports.put(id, obj("id", id, "content_id", cid, "rid", me));
		return ok("" + id);
	}

	String deleteSupport(Req r) {
		JSONObject x = supports.get(num(r, "gid"));
		if (x == null || L(x, "rid") != rid(me(r))) {
			throw new Fail("还没有赞过");
		}
		supports.remove(L(x, "id"));
		return ok("");
	}

	String createComment(Req r) {
		JSONObject me = reviewed(r), d = json(r.p.get("comment_data"));
		int type = d.getIntValue("comment_type");
		long id = d.getLongValue("id"), self = rid(me), target;
		String text = d.getString("comment") == null ? "" : d.getString("comment");
		if (type == 1) {
			JSONObject s = shares.get(id);
			if (s == null) {
				throw new Fail("分享不存在");
			}
			if (text.isBlank()) {
				throw new Fail("评论不能为空");
			}
			target = L(s, "rid");
		} else if (type == 2) {
			JSONObject m = evaluated(id, self);
			if (L(jobs.get(L(m, "tgid")), "end_time") > now()) {
				throw new Fail("工作结束后才能评价");
			}
			id = L(m, "tgsid");
			target = self == L(m, "rid") ? creator(m) : L(m, "rid");
			if (ownComment(self, id) != null) {
				throw new Fail("已经评价过了");
			}
		} else {
			throw new Fail("评论类型不正确");
		}
		long gid = ++seq;
		comments.put(gid, obj("gid", gid, "id", id, "rid", self, "be_comment_id", target, "comment_type", type,
				"comment", text, "star", type == 2 ? Math.max(0, Math.min(100, d.getIntValue("star"))) : 0,
				"create_time", now()));
		return ok("" + gid);
	}

	/** The confirmed match an evaluation is about: id is its tgsid, or (from the web page) its tgid. */
	JSONObject evaluated(long id, long self) {
		Predicate<JSONObject> mine = x -> engaged(x) && (L(x, "rid") == self || creator(x) == self);
		JSONObject m = matches.get(id);
		if (m != null && mine.test(m)) {
			return m;
		}
		List<JSONObject> rows = where(matches, x -> L(x, "tgid") == id && mine.test(x));
		if (rows.isEmpty()) {
			throw new Fail("没有可以评价的工作");
		}
		return rows.stream().filter(x -> ownComment(self, L(x, "tgsid")) == null).findFirst().orElse(rows.get(0));
	}

	JSONObject ownComment(long self, long tgsid) {
		return where(comments, c -> c.getIntValue("comment_type") == 2 && L(c, "id") == tgsid && L(c, "rid") == self)
				.stream().findFirst().orElse(null);
	}

	String modifyComment(Req r) {
		JSONObject c = comments.get(num(r, "gid")), d = json(r.p.get("update"));
		if (c == null || L(c, "rid") != rid(me(r))) {
			throw new Fail("评论不存在");
		}
		if (d.containsKey("comment")) {
			c.put("comment", d.getString("comment"));
		}
		if (d.containsKey("star") && c.getIntValue("comment_type") == 2) {
			c.put("star", Math.max(0, Math.min(100, d.getIntValue("star"))));
		}
		return ok("");
	}

	String deleteComment(Req r) {
		long gid = num(r, "gid");
		JSONObject c = comments.get(gid);
		if (c == null || L(c, "rid") != rid(me(r))) {
			throw new Fail("评论不存在");
		}
		comments.remove(gid);
		return ok("" + gid);
	}

	String selectComment(Req r) {
		JSONObject c = cond(r);
		return page(newest(comments, x -> (!c.containsKey("comment_type") || x.getIntValue("comment_type") == c.getIntValue("comment_type"))
				&& (!c.containsKey("be_comment_id") || L(x, "be_comment_id") == c.getLongValue("be_comment_id"))
				&& (!c.containsKey("gid") || L(x, "gid") == c.getLongValue("gid"))
				&& (!c.containsKey("comment.id") || L(x, "id") == c.getLongValue("comment.id")))
				.stream().map(this::author).collect(Collectors.toList()), r);
	}

	List<JSONObject> commentsOn(int type, long id) {
		return where(comments, c -> c.getIntValue("comment_type") == type && L(c, "id") == id).stream()
				.map(this::author).collect(Collectors.toList());
	}

	// ---- follows ----

	String follow(Req r, boolean on) {
		long me = rid(me(r)), x = num(r, "attention_rid");
		if (on && (!users.containsKey(x) || x == me)) {
			throw new Fail("不能关注该用户");
		}
		if (on) {
			follows.add(List.of(me, x));
		} else {
			follows.remove(List.of(me, x));
		}
		return ok("");
	}

	String selectAttention(Req r) {
		long me = rid(r.me);
		return ok(follows.stream().filter(f -> r.me != null && f.get(0) == me)
				.map(f -> obj("attention_rid", f.get(1), "atttention_type", 0, "target_info", guider(f.get(1))))
				.collect(Collectors.toList()));
	}

	// ---- tours and jobs ----

	String createTour(Req r) {
		JSONObject me = reviewed(r), d = json(r.p.get("tour_data"));
		if (me.getIntValue("role_flag") != 4) {
			throw new Fail("只有旅行社可以发布行程");
		}
		long start = d.getLongValue("start_time"), end = d.getLongValue("end_time");
		int type = d.getIntValue("tour_type");
		JSONArray want = d.getJSONArray("tour_guide");
		if (type < 1 || type > 3 || d.getString("tour_name") == null || d.getString("tour_name").isBlank()) {
			throw new Fail("请填写行程名称和类型");
		}
		if (start >= end) {
			throw new Fail("行程时间不正确");
		}
		if (want == null || want.isEmpty()) {
			throw new Fail("请添加导游需求");
		}
		for (int i = 0; i < want.size(); i++) {
			JSONObject g = want.getJSONObject(i);
			int gt = g.getIntValue("tour_guide_type");
			if (g.getLongValue("start_time") >= g.getLongValue("end_time") || g.getLongValue("start_time") < start
					|| g.getLongValue("end_time") > end) {
				throw new Fail("导游工作时间必须在行程时间之内");
			}
			if (gt < 1 || gt > 6 || g.getIntValue("need_guide") < 1) {
				throw new Fail("导游需求不正确");
			}
		}
		long tid = ++seq;
		JSONObject t = obj("tid", tid, "create_id", rid(me), "create_time", now());
		for (String k : TOUR) {
			t.put(k, d.get(k) == null ? "" : d.get(k));
		}
		if (t.getString("photo").isEmpty()) {
			t.put("photo", "[]");
		}
		t.put("phone", d.getLongValue("phone"));
		tours.put(tid, t);
		for (int i = 0; i < want.size(); i++) {
			long tgid = ++seq;
			JSONObject j = obj("tgid", tgid, "tid", tid);
			for (String k : JOB) {
				j.put(k, want.getJSONObject(i).getLongValue(k));
			}
			jobs.put(tgid, j);
		}
		return ok("" + tid);
	}

	String deleteTour(Req r) {
		long self = rid(me(r)), tid = num(r, "tid");
		JSONObject t = tours.get(tid);
		if (t == null || L(t, "create_id") != self) {
			throw new Fail("行程不存在");
		}
		if (L(t, "start_time") <= now()) {
			throw new Fail("行程已经开始，不能删除");
		}
		Set<Long> told = new HashSet<>();
		for (JSONObject j : jobsOf(t)) {
			for (JSONObject m : rowsOf(j)) {
				if (!cancelled(m) && told.add(L(m, "rid"))) {
					notify(L(m, "rid"), self, 11, m);
				}
			}
			matches.values().removeIf(m -> L(m, "tgid") == L(j, "tgid"));
			jobs.remove(L(j, "tgid"));
		}
		tours.remove(tid);
		return ok("");
	}

	String selectGuide(Req r) {
		JSONObject c = cond(r);
		boolean any = "1".equals(r.p.get("get_type")) || c.containsKey("tgid");
		List<JSONObject> rows = newest(jobs, j -> (!c.containsKey("tgid") || L(j, "tgid") == c.getLongValue("tgid"))
				&& (!c.containsKey("tour_guide_type") || L(j, "tour_guide_type") == c.getLongValue("tour_guide_type"))
				&& under(L(j, "start_area"), c.getLongValue("start_area")) && under(L(j, "end_area"), c.getLongValue("end_area"))
				&& L(j, "start_time") >= c.getLongValue("start_time")
				&& (!c.containsKey("end_time") || L(j, "end_time") <= c.getLongValue("end_time"))
				&& (any || L(j, "start_time") > now()));
		order(rows, r, j -> users.get(L(tourOf(j), "create_id")));
		return page(rows.stream().map(this::tourGuide).collect(Collectors.toList()), r);
	}

	String selectDy(Req r) {
		JSONObject c = cond(r);
		long s = c.getLongValue("start_time"), e = c.containsKey("end_time") ? c.getLongValue("end_time") : Long.MAX_VALUE;
		int type = c.getIntValue("tour_guide_type");
		List<JSONObject> rows = newest(users, u -> u.getIntValue("role_flag") <= 2
				&& (c.containsKey("rid") ? rid(u) == c.getLongValue("rid") : u.getIntValue("review") == 1)
				&& (!c.containsKey("name") || u.getString("name").contains(c.getString("name")) || u.getString("phone").contains(c.getString("name")))
				&& (type < 1 || type > 6 || u.getIntValue(PRICES[type - 1]) > 0 || route(u, x -> x.getIntValue("tour_guide_type") == type))
				&& (under(L(u, "area"), c.getLongValue("start_area")) || route(u, x -> under(L(x, "start_area"), c.getLongValue("start_area"))))
				&& (under(L(u, "area"), c.getLongValue("end_area")) || route(u, x -> under(L(x, "end_area"), c.getLongValue("end_area"))))
				&& (!c.containsKey("start_time") && !c.containsKey("end_time") || free(rid(u), s, e)));
		order(rows, r, u -> u);
		return page(rows.stream().map(u -> guider(rid(u))).collect(Collectors.toList()), r);
	}

	boolean route(JSONObject u, Predicate<JSONObject> p) {
		return routes.getOrDefault(rid(u), List.of()).stream().anyMatch(p);
	}

	/** Sorts by order_key (star, money, credit), descending unless order_type is "asc". */
	void order(List<JSONObject> rows, Req r, Function<JSONObject, JSONObject> owner) {
		ToLongFunction<JSONObject> key = switch (s(r, "order_key")) {
			case "star" -> x -> star(rid(owner.apply(x)));
			case "money" -> x -> L(x, "money");
			case "credit" -> x -> tourCount(owner.apply(x));
			default -> null;
		};
		if (key != null) {
			Comparator<JSONObject> cmp = Comparator.comparingLong(key);
			rows.sort("asc".equals(s(r, "order_type")) ? cmp : cmp.reversed());
		}
	}

	String selectGuideByType(Req r) {
		List<JSONObject> rows = r.me == null ? new ArrayList<>() : where(matches, m -> L(m, "rid") == rid(r.me));
		rows.sort(Comparator.comparingLong(m -> L(jobs.get(L(m, "tgid")), "start_time")));
		return byType(r, rows, this::guideState, this::tourData2, "shenqing_count", "tongyi_count");
	}

	/** type 0: how many rows are in each state (one, two name the counts of states 1, 2); else the rows in state type. */
	String byType(Req r, List<JSONObject> rows, ToIntFunction<JSONObject> state, Function<JSONObject, JSONObject> shape,
			String one, String two) {
		int type = (int) num(r, "type");
		if (type != 0) {
			return ok(rows.stream().filter(x -> state.applyAsInt(x) == type).map(shape).collect(Collectors.toList()));
		}
		int[] n = new int[5];
		rows.forEach(x -> n[state.applyAsInt(x)]++);
		return ok(obj(one, n[1], two, n[2], "wancheng_count", n[3], "jinxing_count", n[4]));
	}

	/** 1 applying/invited, 2 confirmed and not started, 4 in progress, 3 ended, 0 cancelled. */
	int guideState(JSONObject m) {
		JSONObject j = jobs.get(L(m, "tgid"));
		if (m.getIntValue("notice_type") <= 2 && m.getIntValue("status") == 0) {
			return 1;
		}
		return !engaged(m) ? 0 : L(j, "start_time") > now() ? 2 : L(j, "end_time") <= now() ? 3 : 4;
	}

	String selectTourByType(Req r) {
		long owner = subject(r);
		return byType(r, newest(tours, t -> L(t, "create_id") == owner), this::tourState, this::tourData,
				"full_count", "not_full_count");
	}

	/** 2 recruiting, 1 every job full, 4 in progress, 3 ended. */
	int tourState(JSONObject t) {
		return L(t, "end_time") <= now() ? 3 : L(t, "start_time") <= now() ? 4
				: jobsOf(t).stream().allMatch(this::full) ? 1 : 2;
	}

	// ---- the match state machine ----

	String requestDy(Req r) {
		JSONObject me = reviewed(r), j = jobArg(r);
		if (me.getIntValue("role_flag") > 2) {
			throw new Fail("只有导游和领队可以申请工作");
		}
		JSONObject m = open(j, rid(me), 2);
		notify(L(tourOf(j), "create_id"), rid(me), 2, m);
		return ok("" + L(m, "tgsid"));
	}

	String requestLxs(Req r) {
		JSONObject me = reviewed(r), j = jobArg(r), u = users.get(num(r, "target_rid"));
		if (L(tourOf(j), "create_id") != rid(me)) {
			throw new Fail("只能邀请导游参加自己的行程");
		}
		if (u == null || rid(u) == rid(me) || u.getIntValue("role_flag") > 2) {
			throw new Fail("请选择要邀请的导游");
		}
		JSONObject m = open(j, rid(u), 1);
		notify(rid(u), rid(me), 1, m);
		return ok("" + L(m, "tgsid"));
	}

	/** The guide's row for the job, new or reopened after a cancel, set to a fresh application (2) or invitation (1). */
	JSONObject open(JSONObject j, long guide, int type) {
		if (L(j, "start_time") <= now()) {
			throw new Fail("该工作已经开始了");
		}
		if (full(j)) {
			throw new Fail("该工作已经招募满人了");
		}
		JSONObject m = rowsOf(j).stream().filter(x -> L(x, "rid") == guide).findFirst().orElse(null);
		if (m != null && !cancelled(m)) {
			throw new Fail("已经申请或邀约过该工作了");
		}
		if (m == null) {
			long id = ++seq;
			matches.put(id, m = obj("tgsid", id, "tgid", L(j, "tgid"), "tid", L(j, "tid"), "rid", guide));
		}
		m.putAll(obj("notice_type", type, "status", 0, "create_time", now(), "match", match(users.get(guide), j)));
		return m;
	}

	String requestConfirm(Req r) {
		long self = rid(me(r));
		JSONObject m = rowArg(r, self), j = jobs.get(L(m, "tgid"));
		int type = m.getIntValue("notice_type");
		boolean agency = self == creator(m);
		if (m.getIntValue("status") != 0) {
			throw new Fail("该请求已经处理过了");
		}
		if (agency != (type == 2 || type == 4)) {
			throw new Fail("请等待对方确认");
		}
		if (type <= 2 && L(j, "start_time") <= now()) {
			throw new Fail("该工作已经开始了");
		}
		if (type <= 2 && full(j)) {
			throw new Fail("该工作已经招募满人了");
		}
		m.put("status", 1);
		notify(agency ? L(m, "rid") : creator(m), self, (type <= 2 ? 5 : 7) + (agency ? 0 : 1), m);
		return ok("");
	}

	String requestCancel(Req r) {
		long self = rid(me(r));
		JSONObject m = rowArg(r, self);
		boolean agency = self == creator(m);
		if (!recruited(m)) {
			throw new Fail("只能解除已确认的工作");
		}
		if (L(jobs.get(L(m, "tgid")), "start_time") <= now()) {
			throw new Fail("工作已经开始，不能解除");
		}
		m.put("notice_type", agency ? 3 : 4);
		m.put("status", 0);
		notify(agency ? L(m, "rid") : creator(m), self, agency ? 3 : 4, m);
		return ok("");
	}

	String requestBack(Req r) {
		long self = rid(me(r));
		JSONObject m = rowArg(r, self);
		int type = m.getIntValue("notice_type");
		if (type > 2 || m.getIntValue("status") != 0) {
			throw new Fail("只能撤销还没有处理的申请或邀约");
		}
		if (self != (type == 1 ? creator(m) : L(m, "rid"))) {
			throw new Fail("只能撤销自己发出的申请或邀约");
		}
		matches.remove(L(m, "tgsid"));
		notify(type == 1 ? L(m, "rid") : creator(m), self, 10, m);
		return ok("");
	}

	JSONObject jobArg(Req r) {
		JSONObject j = jobs.get(num(r, "tgid"));
		if (j == null) {
			throw new Fail("该工作不存在");
		}
		return j;
	}

	JSONObject rowArg(Req r, long self) {
		JSONObject m = matches.get(num(r, "tgsid"));
		if (m == null || (L(m, "rid") != self && creator(m) != self)) {
			throw new Fail("该记录不存在");
		}
		return m;
	}

	/** Percent of the job's wishes the guide meets: sex, home area, price for the type, free time. */
	int match(JSONObject u, JSONObject j) {
		int type = j.getIntValue("tour_guide_type"), price = type >= 1 && type <= 6 ? u.getIntValue(PRICES[type - 1]) : 0;
		boolean[] ok = {j.getIntValue("sex") == 0 || j.getIntValue("sex") == u.getIntValue("sex"),
				under(L(u, "area"), L(j, type % 3 == 0 ? "end_area" : "start_area")),
				price > 0 && (j.getIntValue("money") == 0 || price <= j.getIntValue("money")),
				free(rid(u), L(j, "start_time"), L(j, "end_time"))};
		int n = 0;
		for (boolean b : ok) {
			n += b ? 25 : 0;
		}
		return n;
	}

	// ---- notices ----

	void notify(long to, long from, int type, JSONObject m) {
		JSONObject j = jobs.get(L(m, "tgid")), t = tourOf(j);
		long nid = ++seq;
		notices.put(nid, obj("nid", nid, "rid", to, "target_rid", from, "tgid", L(m, "tgid"), "tgsid", L(m, "tgsid"),
				"notice_type", type, "notice_status", 0, "create_time", now(), "content", t.getString("tour_name"),
				"tour", tourBase(t), "tour_guide", tourGuide(j)));
	}

	String selectNotice(Req r) {
		for (JSONObject m : new ArrayList<>(matches.values())) {
			if (engaged(m) && L(jobs.get(L(m, "tgid")), "end_time") <= now()
					&& where(notices, n -> n.getIntValue("notice_type") == 9 && L(n, "tgsid") == L(m, "tgsid")).isEmpty()) {
				notify(L(m, "rid"), creator(m), 9, m);
				notify(creator(m), L(m, "rid"), 9, m);
			}
		}
		long me = rid(r.me);
		return page(newest(notices, n -> r.me != null && L(n, "rid") == me && n.getIntValue("notice_status") == 0)
				.stream().map(n -> {
					JSONObject o = copy(n), j = jobs.get(L(n, "tgid"));
					if (j != null) {
						o.put("tour", tourBase(tourOf(j)));
						o.put("tour_guide", tourGuide(j));
					}
					o.put("target_info", guider(L(n, "target_rid")));
					return o;
				}).collect(Collectors.toList()), r);
	}

	String modifyNotice(Req r) {
		JSONObject n = notices.get(num(r, "nid"));
		if (n == null || L(n, "rid") != rid(me(r))) {
			throw new Fail("通知不存在");
		}
		n.put("notice_status", json(r.p.get("data")).getIntValue("notice_status"));
		return ok("");
	}

	// ---- calendar and routes ----

	String setCalendar(Req r) {
		List<JSONObject> marks = array(r.p.get("time_array"));
		for (JSONObject x : marks) {
			if (L(x, "start_time") >= L(x, "end_time")) {
				throw new Fail("时间不正确");
			}
		}
		calendars.put(rid(me(r)), marks.stream().map(x -> obj("start_time", L(x, "start_time"), "end_time", L(x, "end_time")))
				.collect(Collectors.toList()));
		return ok("");
	}

	String selectCalendar(Req r) {
		long rid = subject(r);
		return ok(calendars.getOrDefault(rid, List.of()), "countpage", 0, "tour_time", text(busy(rid)));
	}

	/** The guide's working time: jobs confirmed or waiting for a cancel. */
	List<JSONObject> busy(long rid) {
		return where(matches, m -> L(m, "rid") == rid && engaged(m)).stream().map(m -> jobs.get(L(m, "tgid")))
				.map(j -> obj("start_time", L(j, "start_time"), "end_time", L(j, "end_time"))).collect(Collectors.toList());
	}

	boolean free(long rid, long s, long e) {
		List<JSONObject> taken = new ArrayList<>(calendars.getOrDefault(rid, List.of()));
		taken.addAll(busy(rid));
		return taken.stream().noneMatch(x -> L(x, "start_time") < e && L(x, "end_time") > s);
	}

	String setRoutes(Req r) {
		List<JSONObject> list = array(r.p.get("familiar_array"));
		int[] perType = new int[7];
		int best = 0;
		for (JSONObject x : list) {
			int t = x.getIntValue("tour_guide_type");
			if (t < 1 || t > 6 || ++perType[t] > 2) {
				throw new Fail("每种类型最多添加2条线路");
			}
			best += x.getIntValue("best_familiar") == 1 ? 1 : 0;
		}
		if (!list.isEmpty() && best != 1) {
			throw new Fail("最擅长线路有且仅有一条");
		}
		routes.put(rid(me(r)), list.stream().map(x -> obj("tour_guide_type", x.getIntValue("tour_guide_type"),
				"start_area", L(x, "start_area"), "end_area", L(x, "end_area"), "desc", x.getString("desc") == null ? "" : x.getString("desc"),
				"best_familiar", x.getIntValue("best_familiar"))).collect(Collectors.toList()));
		return ok("");
	}

	// ---- uploads ----

	String upload(Req r) {
		byte[] b = r.files.get("data");
		String act = s(r, "act");
		if (b == null || b.length == 0) {
			throw new Fail("没有收到文件");
		}
		if (act.isEmpty()) {
			String name = "reg_" + (++seq) + ".jpg";
			files.put("tmp/" + name, b);
			return ok(name);
		}
		JSONObject me = me(r);
		String name = rid(me) + "_" + (++seq) + ".jpg";
		switch (act) {
			case "head" -> {
				files.put("head/" + name, b);
				me.put("head", name);
			}
			case "travel", "tour_photo" -> {
				files.put(act + "/" + name, b);
				files.put(act + "/big_" + name, b);
			}
			case "music" -> files.put("travel/" + (name = num(r, "music_time") + "-" + rid(me) + "_" + seq + ".amr"), b);
			case "register" -> files.put("register/" + (name = rid(me) + ".jpg"), b);
			default -> throw new Fail("不支持的上传类型");
		}
		return ok(name);
	}

	// ---- shapes the app parses ----

	/** User/Guider as the app reads it, with star and tour_count worked out now; never the password or session. */
	JSONObject guider(long rid) {
		JSONObject u = users.get(rid);
		if (u == null) {
			return new JSONObject();
		}
		JSONObject o = copy(u);
		o.put("star", star(rid));
		o.put("tour_count", tourCount(u));
		return o;
	}

	/** Average of the job evaluations the user received (0-100). */
	int star(long rid) {
		return (int) Math.round(comments.values().stream().filter(c -> c.getIntValue("comment_type") == 2 && L(c, "be_comment_id") == rid)
				.mapToInt(c -> c.getIntValue("star")).average().orElse(0));
	}

	/** Finished tours (agency) or finished confirmed jobs (guide). */
	long tourCount(JSONObject u) {
		long rid = rid(u);
		if (u.getIntValue("role_flag") == 4) {
			return tours.values().stream().filter(t -> L(t, "create_id") == rid && L(t, "end_time") <= now()).count();
		}
		return busy(rid).stream().filter(x -> L(x, "end_time") <= now()).count();
	}

	/** A share or comment row with its author's name, head and role. */
	JSONObject author(JSONObject x) {
		JSONObject o = copy(x), u = users.get(L(x, "rid"));
		if (u != null) {
			o.put("name", u.getString("name"));
			o.put("head", u.getString("head"));
			o.put("role_flag", u.getIntValue("role_flag"));
		}
		return o;
	}

	/** TourDataBase: the tour with its creator's fields. */
	JSONObject tourBase(JSONObject t) {
		JSONObject o = copy(t), u = guider(L(t, "create_id"));
		for (String k : new String[] {"name", "head", "star", "tour_count", "role_flag", "review", "full_area"}) {
			o.put(k, u.get(k));
		}
		return o;
	}

	/** TourGuideBase: the job with all its match rows, the row of first (if any) at the top. */
	JSONObject job(JSONObject j, long first) {
		JSONObject o = copy(j);
		o.put("status", 0);
		o.put("guide_status", rowsOf(j).stream().sorted(Comparator.comparing(m -> L(m, "rid") != first)).map(m -> {
			JSONObject s = copy(m);
			s.put("real_status", 0);
			s.put("account_info", guider(L(m, "rid")));
			s.put("comment_info", commentsOn(2, L(m, "tgsid")));
			return s;
		}).collect(Collectors.toList()));
		return o;
	}

	JSONObject tourGuide(JSONObject j) {
		JSONObject o = job(j, 0);
		o.put("tour", List.of(tourBase(tourOf(j))));
		return o;
	}

	JSONObject tourData(JSONObject t) {
		JSONObject o = tourBase(t);
		o.put("tour_guide", jobsOf(t).stream().map(j -> job(j, 0)).collect(Collectors.toList()));
		return o;
	}

	JSONObject tourData2(JSONObject m) {
		JSONObject j = jobs.get(L(m, "tgid")), o = job(j, L(m, "rid"));
		o.put("tour", tourBase(tourOf(j)));
		return obj("tgsid", L(m, "tgsid"), "tour_guide", o);
	}

	// ---- helpers ----

	JSONObject tourOf(JSONObject j) {
		return tours.get(L(j, "tid"));
	}

	long creator(JSONObject m) {
		return L(tours.get(L(m, "tid")), "create_id");
	}

	List<JSONObject> jobsOf(JSONObject t) {
		return where(jobs, j -> L(j, "tid") == L(t, "tid"));
	}

	List<JSONObject> rowsOf(JSONObject j) {
		return where(matches, m -> L(m, "tgid") == L(j, "tgid"));
	}

	static boolean recruited(JSONObject m) {
		return m.getIntValue("notice_type") <= 2 && m.getIntValue("status") == 1;
	}

	static boolean engaged(JSONObject m) {
		return recruited(m) || m.getIntValue("notice_type") >= 3 && m.getIntValue("status") == 0;
	}

	static boolean cancelled(JSONObject m) {
		return m.getIntValue("notice_type") >= 3 && m.getIntValue("status") == 1;
	}

	boolean full(JSONObject j) {
		return rowsOf(j).stream().filter(Backend::engaged).count() >= j.getIntValue("need_guide");
	}

	/** Area ids have 3 digits per level, so an area lies inside another when stripping triples reaches it. */
	static boolean under(long area, long in) {
		for (long a = area; in != 0; a /= 1000) {
			if (a == in) {
				return true;
			}
			if (a == 0) {
				return false;
			}
		}
		return true;
	}

	JSONObject byPhone(String phone) {
		return users.values().stream().filter(u -> u.getString("phone").equals(phone)).findFirst().orElse(null);
	}

	static JSONObject me(Req r) {
		if (r.me == null) {
			throw new Fail("请先登录");
		}
		return r.me;
	}

	static JSONObject reviewed(Req r) {
		if (me(r).getIntValue("review") != 1) {
			throw new Fail("还没通过认证，请耐心等待...");
		}
		return r.me;
	}

	/** The user a request is about: its own rid parameter, else the caller. */
	static long subject(Req r) {
		long rid = num(r, "rid");
		return rid != 0 ? rid : rid(r.me);
	}

	static long rid(JSONObject u) {
		return L(u, "rid");
	}

	static long L(JSONObject o, String k) {
		return o == null ? 0 : o.getLongValue(k);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String s(Req r, String k) {
		String v = r.p.get(k);
		return v == null ? "" : v;
	}

	static long num(Req r, String k) {
		try {
			return Long.parseLong(s(r, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JSONObject cond(Req r) {
		return json(r.p.get("condition"));
	}

	static JSONObject json(String s) {
		JSONObject o = s == null || s.isBlank() ? null : JSON.parseObject(s);
		return o == null ? new JSONObject() : o;
	}

	static List<JSONObject> array(String s) {
		return s == null || s.isBlank() ? List.of() : JSON.parseArray(s, JSONObject.class);
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject copy(JSONObject o) {
		return new JSONObject(new LinkedHashMap<>(o));
	}

	static List<JSONObject> where(Map<Long, JSONObject> m, Predicate<JSONObject> p) {
		return m.values().stream().filter(p).collect(Collectors.toList());
	}

	static List<JSONObject> newest(Map<Long, JSONObject> m, Predicate<JSONObject> p) {
		List<JSONObject> l = where(m, p);
		Collections.reverse(l);
		return l;
	}

	static String text(Object o) {
		return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
	}

	/** The envelope {code, msg, data} with data as JSON text, plus more top-level keys. */
	static String answer(int code, String msg, Object data, Object... more) {
		JSONObject o = obj("code", code, "msg", msg, "data", data == null || data instanceof String ? data : text(data));
		for (int i = 0; i < more.length; i += 2) {
			o.put((String) more[i], more[i + 1]);
		}
		return text(o);
	}

	static String ok(Object data, Object... more) {
		return answer(0, "成功", data, more);
	}

	/** One page (page is 0-based) with countpage = the number of pages. */
	static String page(List<JSONObject> rows, Req r) {
		int size = Math.max(1, (int) (r.p.containsKey("page_count") ? num(r, "page_count") : 10));
		int from = (int) Math.min(rows.size(), Math.max(0, num(r, "page")) * size);
		return ok(rows.subList(from, Math.min(rows.size(), from + size)), "countpage", (rows.size() + size - 1) / size);
	}
}
