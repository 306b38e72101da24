// Part of the stand-in backend: profiles: my summary (2005), a user's page (12014), edits (2010), tags (2014, 2027), photos (2019), addresses (2025, 2026), password (2002), reports (2017).
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileApi implements StubServer.Api {

	/** A visit to a user's home page: whose page, who came, when. SocialApi lists them. */
	public static class Visit {
		public final String host, visitor;
		public final Date time = new Date();

		Visit(String host, String visitor) {
			this.host = host;
			this.visitor = visitor;
		}
	}

	/** Tag catalogues: "2027,0" personality tags (TagType 0), "2027,2" status (3), "2027,3" industry (4). */
	static final String[] TAGS = { "吃货", "宅", "运动达人", "文艺青年", "旅行", "摄影", "音乐", "游戏", "电影", "读书" },
			STATUS = { "单身", "恋爱中", "已婚", "保密" }, INDUSTRY = { "学生", "IT/互联网", "金融", "教育", "医疗", "自由职业" };
	/** Ids: personality 1-, status 101-, industry 201-, users' own tags 1001-. */
	static final int STATUS_BASE = 100, INDUSTRY_BASE = 200;
	/** The fields of 2010 by type, in the user's info; 7-9 are the bound accounts' open ids. */
	static final Map<String, String> FIELDS = Map.of("1", "NickName", "2", "Birthday", "5", "ActivityPlace", "6", "Affective",
			"10", "Sex", "11", "Job", "7", "QQOpenId", "8", "WxOpenID", "9", "SinaOpenID");

	public final List<Visit> visits = new CopyOnWriteArrayList<Visit>();
	/** Reports: reporter, target id, type (1 user, 2 post, 3 want), text. */
	public final List<String[]> reports = new CopyOnWriteArrayList<String[]>();
	/** Each user's album ({PhotoID, Photo}), own tags ({TagId, TagName, TagType}) and addresses. */
	public final Map<String, List<JSONObject>> photos = new ConcurrentHashMap<String, List<JSONObject>>(),
			tags = new ConcurrentHashMap<String, List<JSONObject>>(), addresses = new ConcurrentHashMap<String, List<JSONObject>>();
	private final AtomicInteger nextId = new AtomicInteger(1001);

	/** A profile picture upload (FileApi "5001,token,uid,type"): type 2 an album photo, 4 the head picture. */
	public void uploaded(StubServer s, String uid, String type, String fileId, String url) throws Exception {
		AccountApi.User u = s.api(AccountApi.class).users.get(uid);
		if (u != null && type.equals("2")) {
			list(photos, uid).add(new JSONObject().put("PhotoID", Integer.parseInt(fileId)).put("Photo", url));
		} else if (u != null && type.equals("4")) {
			u.info.put("HeadPic", url);
		}
	}

	static List<JSONObject> list(Map<String, List<JSONObject>> map, String uid) {
		return map.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<JSONObject>());
	}

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		if (!r.code.matches("200[25]|201[0479]|202[567]|12014")) {
			return null;
		}
		AccountApi.User me = r.session == null ? null : s.api(AccountApi.class).users.get(r.session.userId);
		if (r.code.equals("2027")) {
			return StubServer.ok(new JSONObject().put("Tags", catalogue(Integer.parseInt(r.arg(1)))));
		}
		if (r.code.equals("12014")) {
			return page(s, me, r.arg(1));
		}
		if (me == null) {
			return StubServer.fail("请先登录");
		}
		switch (r.code) {
		case "2002":
			if (!me.password.equals(r.arg(1))) {
				return StubServer.fail("当前密码错误");
			}
			me.password = r.arg(2);
			return StubServer.ok(null);
		case "2005":
			return StubServer.ok(summary(s, me));
		case "2010": {
			String field = FIELDS.get(r.arg(1));
			if (field == null || r.arg(2).isEmpty()) {
				return StubServer.fail("参数错误");
			}
			if (field.equals("Birthday")) {
				me.info.put("Old", Period.between(LocalDate.parse(r.arg(2)), LocalDate.now()).getYears());
			}
			me.info.put(field, field.equals("Sex") || field.equals("Affective") || field.equals("Job") ? Integer.parseInt(r.arg(2)) : r.arg(2));
			return StubServer.ok(null);
		}
		case "2014": {
			// "2014,<catalogue ids|>,<own tag names|>": the user's personality tags from now on.
			List<JSONObject> old = list(tags, me.id), mine = new ArrayList<JSONObject>();
			for (String id : r.arg(1).split("\\|")) {
				if (!id.isEmpty()) {
					mine.add(tag(Integer.parseInt(id), TAGS[Integer.parseInt(id) - 1], 0));
				}
			}
			for (String name : r.arg(2).split("\\|")) {
				int id = 0;
				for (JSONObject t : old) {
					id = t.getString("TagName").equals(name) ? t.getInt("TagId") : id;
				}
				if (!name.isEmpty()) {
					mine.add(tag(id > 0 ? id : nextId.getAndIncrement(), name, 1));
				}
			}
			tags.put(me.id, new CopyOnWriteArrayList<JSONObject>(mine));
			return StubServer.ok(null);
		}
		case "2017":
			reports.add(new String[] { me.id, r.arg(1), r.arg(2), r.arg(3) });
			return StubServer.ok(null);
		case "2019":
			if (!list(photos, me.id).removeIf(p -> String.valueOf(p.optInt("PhotoID")).equals(r.arg(1)))) {
				return StubServer.fail("照片不存在");
			}
			return StubServer.ok(null);
		case "2025":
			return address(me, r);
		default: // 2026
			return StubServer.ok(new JSONObject().put("List", new JSONArray(list(addresses, me.id))));
		}
	}

	/** "2025,<1 add|2 edit|3 delete>,id,consignee,address,phone,postcode,default". */
	private Object address(AccountApi.User me, StubServer.Request r) throws Exception {
		List<JSONObject> mine = list(addresses, me.id);
		JSONObject a = null;
		for (JSONObject x : mine) {
			a = String.valueOf(x.getInt("Id")).equals(r.arg(2)) ? x : a;
		}
		if (r.arg(1).equals("1")) {
			a = new JSONObject().put("Id", nextId.getAndIncrement());
			mine.add(a);
		} else if (a == null) {
			return StubServer.fail("地址不存在");
		} else if (r.arg(1).equals("3")) {
			mine.remove(a);
			return StubServer.ok(null);
		}
		if (r.arg(7).equals("1")) {
			for (JSONObject x : mine) {
				x.put("IsDefautl", 0);
			}
		}
		a.put("Consignee", r.arg(3)).put("Address", r.arg(4)).put("Phone", r.arg(5)).put("PostCode", r.arg(6))
				.put("IsDefautl", Integer.parseInt(r.arg(7)));
		return StubServer.ok(new JSONObject().put("Id", a.getInt("Id")));
	}

	static JSONObject tag(int id, String name, int type) throws Exception {
		return new JSONObject().put("TagId", id).put("TagName", name).put("TagType", type);
	}

	static JSONArray catalogue(int kind) throws Exception {
		String[] names = kind == 2 ? STATUS : kind == 3 ? INDUSTRY : TAGS;
		int base = kind == 2 ? STATUS_BASE : kind == 3 ? INDUSTRY_BASE : 0;
		JSONArray list = new JSONArray();
		for (int i = 0; i < names.length; i++) {
			list.put(tag(base + i + 1, names[i], kind == 0 ? 0 : kind + 1));
		}
		return list;
	}

	/** The user's personality tags, then status and industry (TagType 3, 4) when set. */
	JSONArray tagsOf(AccountApi.User u) throws Exception {
		JSONArray all = new JSONArray(list(tags, u.id));
		int status = u.info.optInt("Affective"), job = u.info.optInt("Job");
		if (status > 0) {
			all.put(tag(status, STATUS[status - STATUS_BASE - 1], 3));
		}
		if (job > 0) {
			all.put(tag(job, INDUSTRY[job - INDUSTRY_BASE - 1], 4));
		}
		return all;
	}

	/** "12014,uid": the user's home page; a logged-in visitor's visit is recorded. */
	private Object page(StubServer s, AccountApi.User me, String uid) throws Exception {
		AccountApi.User u = s.api(AccountApi.class).users.get(uid);
		if (u == null) {
			return StubServer.fail("该用户不存在");
		}
		if (me != null && me != u) {
			visits.add(new Visit(u.id, me.id));
		}
		HallApi hall = s.api(HallApi.class);
		JSONObject body = new JSONObject(u.info.toString());
		int status = u.info.optInt("Affective"), job = u.info.optInt("Job"), common = 0;
		for (String id : hall.follows(u.id)) {
			common += me != null && hall.follows(me.id).contains(id) ? 1 : 0;
		}
		String home = "";
		for (JSONObject a : list(addresses, u.id)) {
			home = a.getInt("IsDefautl") == 1 ? a.getString("Address") : home;
		}
		// Distinct visitors, the latest first.
		Map<String, Visit> seen = new LinkedHashMap<String, Visit>();
		for (int i = visits.size() - 1; i >= 0; i--) {
			if (visits.get(i).host.equals(u.id)) {
				seen.putIfAbsent(visits.get(i).visitor, visits.get(i));
			}
		}
		JSONArray viewers = new JSONArray();
		for (String id : seen.keySet()) {
			viewers.put(new JSONObject().put("Userid", Integer.parseInt(id))
					.put("UserFace", s.api(AccountApi.class).users.get(id).info.optString("HeadPic")));
		}
		int[] pk = pkRecord(s, u.id);
		body.put("Jid", u.id).put("Birthday", u.info.optString("Birthday")).put("Intimate", common)
				.put("FollowStatus", me != null && hall.follows(me.id).contains(u.id) ? 1 : 0).put("DefaultAddress", home).put("AffectiveValue", status > 0 ? STATUS[status - STATUS_BASE - 1] : "")
				.put("JobValue", job > 0 ? INDUSTRY[job - INDUSTRY_BASE - 1] : "").put("FollowNum", hall.follows(u.id).size())
				.put("Winning", (pk[1] == 0 ? 0 : pk[0] * 100 / pk[1]) + "%").put("PKAllow", u.info.optInt("PKAllow", 1))
				.put("UserPhotos", new JSONArray(list(photos, u.id))).put("ViewNum", seen.size()).put("ViewUsers", viewers)
				.put("Tags", tagsOf(u));
		// The want in progress; the user's blows; whether the caller blew for it today with a small ticket.
		WantApi wants = s.api(WantApi.class);
		synchronized (wants) {
			WantApi.Want w = wants.current(u.id);
			int blows = 0, minutes = 0, free = 0;
			for (WantApi.Floor f : wants.floors) {
				blows += f.uid.equals(u.id) && f.minutes > 0 ? 1 : 0;
				minutes += f.uid.equals(u.id) ? f.minutes : 0;
				free += w != null && me != null && f.wantId == w.id && f.uid.equals(me.id) && f.blowType == 1
						&& f.time.startsWith(LocalDate.now().toString()) ? 1 : 0;
			}
			body.put("TotalBlowTimes", blows).put("TotalBlowMinutes", minutes).put("SysBlowState", free > 0 ? 1 : 0);
			if (w != null) {
				body.put("WantId", w.id).put("WantName", w.name).put("WantPic", "").put("TotalMinutes", w.minutes).put("PriceMinutes", w.price);
			}
		}
		// The caller's own tickets and score.
		body.put("BlowTime", me == null ? 0 : me.info.optInt("BlowTime")).put("SysGiveTime", me == null ? 0 : me.info.optInt("SysGiveTime"))
				.put("MyPKScore", me == null ? 0 : me.info.optInt("PKScore"));
		return StubServer.ok(body);
	}

	/** "2005": my summary. */
	private JSONObject summary(StubServer s, AccountApi.User me) throws Exception {
		int posts = 0;
		for (DynamicApi.Post p : s.api(DynamicApi.class).posts.values()) {
			posts += p.uid.equals(me.id) ? 1 : 0;
		}
		// Share of the profile filled in: name, head picture, birthday, haunt, status, industry, tags, photos.
		Object[] parts = { me.info.optString("NickName"), me.info.optString("HeadPic"), me.info.optString("Birthday"),
				me.info.optString("ActivityPlace"), me.info.optInt("Affective"), me.info.optInt("Job"), list(tags, me.id).size(),
				list(photos, me.id).size() };
		int filled = 0;
		for (Object p : parts) {
			filled += "".equals(p) || Integer.valueOf(0).equals(p) ? 0 : 1;
		}
		JSONObject body = new JSONObject();
		WantApi wants = s.api(WantApi.class);
		int boxes = 0;
		synchronized (wants) {
			for (WantApi.Want w : wants.wants.values()) {
				boxes += w.uid.equals(me.id) ? 1 : 0;
			}
			WantApi.Want w = wants.current(me.id);
			if (w != null) {
				body.put("WantId", w.id).put("WantName", w.name).put("WantPic", "").put("TotalMinutes", w.minutes).put("PriceMinutes", w.price);
			}
		}
		return body.put("WantNum", boxes).put("FollowNum", s.api(HallApi.class).follows(me.id).size()).put("TrendsNum", posts)
				.put("CompletePercent", filled * 100 / parts.length).put("UserLv", me.info.optInt("Lv", 1))
				.put("PKWinNum", pkRecord(s, me.id)[0]).put("PKAllow", me.info.optInt("PKAllow", 1));
	}

	/** PKs the user won, and PKs played. */
	static int[] pkRecord(StubServer s, String uid) {
		GameApi game = s.api(GameApi.class);
		int[] record = new int[2];
		synchronized (game) {
			for (GameApi.Pk pk : game.pks) {
				if (pk.state == 1 && (pk.from.equals(uid) || pk.to.equals(uid))) {
					record[0] += pk.winner.equals(uid) ? 1 : 0;
					record[1]++;
				}
			}
		}
		return record;
	}
}
