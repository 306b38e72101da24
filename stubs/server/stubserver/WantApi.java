// Part of the stand-in backend: wants: boxes and goods, publishing, blowing, supporting, comments, collecting, giving up (8xxx, 12002, 12007, 12015).
package stubserver;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A want is a user's box: goods from the built-in catalogue whose price (minutes) friends fill by
 * blowing. States: 0 in progress, 100 filled, 101 address confirmed, -2 given up. Tickets are the
 * users' info fields SysGiveTime (small: once a day per want) and BlowTime (big).
 */
public class WantApi implements StubServer.Api {

	/** The catalogue: category, goods id, title, price in minutes. */
	static final String[][] GOODS = { { "数码", "101", "蓝牙耳机", "120" }, { "数码", "102", "移动电源", "60" },
			{ "数码", "103", "智能手环", "150" }, { "美妆", "201", "口红", "90" }, { "美妆", "202", "香水", "200" },
			{ "零食", "301", "坚果礼盒", "30" }, { "零食", "302", "巧克力", "20" } };

	public static class Want {
		public final int id, goodsId, price;
		public final String uid, name, box;
		public int minutes, state;
		public String endTime = "", address = "";
		public final Set<String> supporters = new LinkedHashSet<String>(), collectors = new HashSet<String>();

		Want(int id, String uid, String[] goods, int price) {
			this.id = id;
			this.uid = uid;
			this.box = goods[0];
			this.goodsId = Integer.parseInt(goods[1]);
			this.name = goods[2];
			this.price = price;
		}
	}

	/** A floor under a want: a blow (minutes > 0, blowType the ticket) or a comment, with its replies. */
	public static class Floor {
		public final int id, wantId, minutes, blowType;
		public final String uid, body, time = now();
		public final List<Reply> replies = new ArrayList<Reply>();

		Floor(int id, int wantId, String uid, int minutes, int blowType, String body) {
			this.id = id;
			this.wantId = wantId;
			this.uid = uid;
			this.minutes = minutes;
			this.blowType = blowType;
			this.body = body;
		}
	}

	public static class Reply {
		public final int id;
		public final String uid, toName, body, time = now();

		Reply(int id, String uid, String toName, String body) {
			this.id = id;
			this.uid = uid;
			this.toName = toName;
			this.body = body;
		}
	}

	/** A measured blow waiting for its note (8008): who, for which want, how many minutes, which ticket. */
	private static class Blow {
		final String uid;
		final int wantId, minutes, ticket;

		Blow(String uid, int wantId, int minutes, int ticket) {
			this.uid = uid;
			this.wantId = wantId;
			this.minutes = minutes;
			this.ticket = ticket;
		}
	}

	public final Map<Integer, Want> wants = new LinkedHashMap<Integer, Want>();
	/** Newest first. */
	public final List<Floor> floors = new ArrayList<Floor>();
	private final Map<String, Blow> blows = new HashMap<String, Blow>();
	private int nextWant = 1;
	/** Floor and reply ids, apart from the discover feed's so a reply id names one reply. */
	private int nextFloor = 1000000;

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The user's want in progress, or null. */
	public synchronized Want current(String uid) {
		for (Want w : wants.values()) {
			if (w.uid.equals(uid) && w.state == 0) {
				return w;
			}
		}
		return null;
	}

	/** Whether the user blew for the want today with a small ticket (once a day per want). */
	private boolean usedSmall(String uid, int wantId) {
		for (Floor f : floors) {
			if (f.uid.equals(uid) && f.wantId == wantId && f.blowType == 1 && f.time.startsWith(LocalDate.now().toString())) {
				return true;
			}
		}
		return false;
	}

	/** The share of all blows so far that were shorter, as "NN%" (100% before the first). */
	private String beaten(int minutes) {
		int blown = 0, below = 0;
		for (Floor f : floors) {
			blown += f.minutes > 0 ? 1 : 0;
			below += f.minutes > 0 && f.minutes < minutes ? 1 : 0;
		}
		return (blown == 0 ? 100 : below * 100 / blown) + "%";
	}

	@Override
	public synchronized Object handle(StubServer s, StubServer.Request r) throws Exception {
		// Deleting a reply (3006,id,5) is answered here when the reply is under a want.
		Reply reply = r.code.equals("3006") && r.arg(2).equals("5") ? reply(r.arg(1)) : null;
		if (!r.code.matches("80\\d\\d|1200[27]|12015") && reply == null) {
			return null;
		}
		AccountApi accounts = s.api(AccountApi.class);
		String me = r.session == null ? "" : r.session.userId;
		AccountApi.User user = accounts.users.get(me);
		if (user == null && !r.code.startsWith("120")) {
			return StubServer.fail("请先登录");
		}
		// The want named by the first argument, for the commands that name one.
		Want want = r.arg(1).matches("\\d{1,9}") ? wants.get(Integer.parseInt(r.arg(1))) : null;
		switch (r.code) {
		case "8002": {
			JSONArray subs = new JSONArray();
			Map<String, JSONArray> byBox = new LinkedHashMap<String, JSONArray>();
			for (String[] g : GOODS) {
				int done = 0;
				for (Want w : wants.values()) {
					done += w.goodsId == Integer.parseInt(g[1]) && w.state >= 100 ? 1 : 0;
				}
				byBox.computeIfAbsent(g[0], k -> new JSONArray()).put(new JSONObject().put("Pic", "").put("Price", g[3])
						.put("LvPrice", levelPrice(user, g)).put("Title", g[2]).put("ProductsID", g[1]).put("FinishNum", done));
			}
			for (Map.Entry<String, JSONArray> e : byBox.entrySet()) {
				subs.put(new JSONObject().put("SubName", e.getKey()).put("SearchMost", e.getValue()));
			}
			Want w = current(me);
			JSONObject body = new JSONObject().put("SubList", subs).put("WantId", w == null ? 0 : w.id);
			if (w != null) {
				body.put("WantName", w.name).put("PriceMinutes", w.price).put("TotalMinutes", w.minutes).put("WantState", w.state);
			}
			return StubServer.ok(body);
		}
		case "8001": {
			String[] goods = null;
			for (String[] g : GOODS) {
				goods = g[1].equals(r.arg(1)) ? g : goods;
			}
			if (goods == null) {
				return StubServer.fail("该商品不存在");
			}
			if (current(me) != null) {
				return StubServer.fail("你还有一个进行中的盒子");
			}
			Want w = new Want(nextWant++, me, goods, levelPrice(user, goods));
			// The system blows the first tenth.
			w.minutes = Math.max(1, w.price / 10);
			wants.put(w.id, w);
			user.info.put("WantState", 1);
			return StubServer.ok(new JSONObject().put("WantId", w.id).put("SysGiveMinutes", w.minutes).put("Percent", beaten(w.minutes)));
		}
		case "8007":
			if (want == null || !want.uid.equals(me) || want.state != 0) {
				return StubServer.fail("只能放弃自己进行中的盒子");
			}
			want.state = -2;
			want.endTime = now();
			user.info.put("WantState", 0);
			return StubServer.ok(null);
		case "8003": {
			int ticket = Integer.parseInt(r.arg(3));
			String fault = blowFault(want, me, user, ticket);
			if (fault != null) {
				return StubServer.fail(fault);
			}
			// Power is twice the loudest level in dB (up to about 90); a big ticket counts three times.
			int minutes = Math.min(want.price - want.minutes, Math.max(1, Integer.parseInt(r.arg(2)) * (ticket == 2 ? 3 : 1) / 10));
			String session = StubServer.randomToken();
			blows.put(session, new Blow(me, want.id, minutes, ticket));
			return StubServer.ok(new JSONObject().put("Minutes", minutes).put("NSession", session).put("Percent", beaten(minutes)));
		}
		case "8008": {
			// "8008,wantId,price,note,otherUid,session,floorId"
			if (want == null) {
				return StubServer.fail("盒子不存在");
			}
			int price = Integer.parseInt(r.arg(2)), floorId = Integer.parseInt(r.arg(6));
			if (price > 0) {
				Blow b = blows.get(r.arg(5));
				String fault = b == null || !b.uid.equals(me) || b.wantId != want.id || b.minutes != price ? "吹牛记录无效"
						: blowFault(want, me, user, b.ticket);
				if (fault != null) {
					return StubServer.fail(fault);
				}
				blows.remove(r.arg(5));
				String field = b.ticket == 1 ? "SysGiveTime" : "BlowTime";
				user.info.put(field, user.info.optInt(field) - 1);
				want.minutes += price;
				want.supporters.add(me);
				if (want.minutes >= want.price) {
					want.state = 100;
					want.endTime = now();
					accounts.users.get(want.uid).info.put("WantState", 0);
				}
				Floor f = new Floor(nextFloor++, want.id, me, price, b.ticket, r.arg(3));
				floors.add(0, f);
				return StubServer.ok(new JSONObject().put("Pid", f.id));
			}
			if (floorId == 0) {
				Floor f = new Floor(nextFloor++, want.id, me, 0, 0, r.arg(3));
				floors.add(0, f);
				return StubServer.ok(new JSONObject().put("Pid", f.id));
			}
			for (Floor f : floors) {
				if (f.id == floorId && f.wantId == want.id) {
					AccountApi.User to = accounts.users.get(r.arg(4));
					Reply added = new Reply(nextFloor++, me, to == null ? "" : to.info.optString("NickName"), r.arg(3));
					f.replies.add(added);
					return StubServer.ok(new JSONObject().put("Pid", added.id));
				}
			}
			return StubServer.fail("该评论已删除");
		}
		case "3006":
			if (!reply.uid.equals(me)) {
				return StubServer.fail("只能删除自己的回复");
			}
			for (Floor f : floors) {
				f.replies.remove(reply);
			}
			return StubServer.ok(null);
		case "8009":
			if (want == null) {
				return StubServer.fail("盒子不存在");
			}
			if ("2".equals(r.arg(2)) ? !want.collectors.remove(me) : !want.collectors.add(me)) {
				return StubServer.fail("2".equals(r.arg(2)) ? "还没有收藏" : "已经收藏过了");
			}
			return StubServer.ok(null);
		case "8015":
			if (want == null || !want.uid.equals(me) || want.state != 100) {
				return StubServer.fail("盒子还没有完成");
			}
			JSONObject address = null;
			for (JSONObject a : ProfileApi.list(s.api(ProfileApi.class).addresses, me)) {
				address = String.valueOf(a.optInt("Id")).equals(r.arg(2)) ? a : address;
			}
			if (address == null) {
				return StubServer.fail("收货地址不存在");
			}
			want.state = 101;
			want.address = address.optString("Consignee") + " " + address.optString("Phone") + " " + address.optString("Address");
			return StubServer.ok(null);
		case "8011": {
			Want w = current(r.arg(1));
			return StubServer.ok(detail(accounts, w).put("EndNum", count(r.arg(1), 100)).put("DropNum", count(r.arg(1), -1)));
		}
		case "8012": {
			// "8012,page,size,type,uid": type 1 finished, 2 unfinished; newest first.
			List<Want> list = new ArrayList<Want>();
			for (Want w : wants.values()) {
				if (w.uid.equals(r.arg(4)) && ("1".equals(r.arg(3)) ? w.state >= 100 : w.state < 0)) {
					list.add(0, w);
				}
			}
			JSONArray out = new JSONArray();
			for (Want w : page(list, r.arg(1), r.arg(2))) {
				out.put(new JSONObject().put("WantId", w.id).put("WantName", w.name).put("WantPic", "").put("EndTime", w.endTime)
						.put("State", w.state));
			}
			return StubServer.ok(new JSONObject().put("WantList", out));
		}
		case "8005": {
			// The wants I blew for, the one blown last first, with my blows on each.
			Map<Integer, List<Floor>> mine = new LinkedHashMap<Integer, List<Floor>>();
			for (Floor f : floors) {
				if (f.uid.equals(me) && f.minutes > 0) {
					mine.computeIfAbsent(f.wantId, k -> new ArrayList<Floor>()).add(f);
				}
			}
			JSONArray out = new JSONArray();
			int done = 0;
			for (int id : mine.keySet()) {
				done += wants.get(id).state >= 100 ? 1 : 0;
			}
			for (int id : page(new ArrayList<Integer>(mine.keySet()), r.arg(1), r.arg(2))) {
				Want w = wants.get(id);
				JSONObject owner = accounts.users.get(w.uid).info;
				JSONArray log = new JSONArray();
				int total = 0;
				for (Floor f : mine.get(id)) {
					log.put(new JSONObject().put("AddTime", f.time).put("Minutes", f.minutes));
					total += f.minutes;
				}
				out.put(new JSONObject().put("Uid", w.uid).put("HeadPic", owner.optString("HeadPic"))
						.put("NickName", owner.optString("NickName")).put("Sex", owner.optInt("Sex")).put("Lv", owner.optInt("Lv"))
						.put("MyTotalMinutes", total).put("LastTime", mine.get(id).get(0).time)
						.put("LastMinutes", mine.get(id).get(0).minutes).put("WantId", w.id).put("WantName", w.name)
						.put("TotalMinutes", w.minutes).put("PriceMinutes", w.price).put("State", w.state).put("BragLog", log));
			}
			return StubServer.ok(new JSONObject().put("WantNum", mine.size()).put("EndWantNum", done).put("WantList", out));
		}
		case "12002": {
			if (want == null) {
				return StubServer.fail("盒子不存在");
			}
			JSONObject owner = accounts.users.get(want.uid).info;
			return StubServer.ok(detail(accounts, want).put("Jid", want.uid).put("Uid", want.uid)
					.put("NickName", owner.optString("NickName")).put("HeadBackground", "").put("HeadPic", owner.optString("HeadPic"))
					.put("Sex", owner.optInt("Sex")).put("Old", owner.optInt("Old")).put("Lv", owner.optInt("Lv"))
					.put("State", want.state).put("IsDonate", want.supporters.contains(me) ? 1 : 0)
					.put("FollowStatus", want.collectors.contains(me) ? 1 : 0)
					.put("DonateJids", String.join(",", want.supporters)).put("BoxName", want.box).put("Address", want.address)
					.put("BlowTime", user == null ? 0 : user.info.optInt("BlowTime"))
					.put("SysGiveMinutes", user == null ? 0 : user.info.optInt("SysGiveTime"))
					.put("SysBlowState", usedSmall(me, want.id) ? 1 : 0));
		}
		case "12007": {
			if (want == null) {
				return StubServer.fail("盒子不存在");
			}
			List<Floor> list = new ArrayList<Floor>();
			for (Floor f : floors) {
				if (f.wantId == want.id) {
					list.add(f);
				}
			}
			JSONArray out = new JSONArray();
			for (Floor f : page(list, r.arg(2), r.arg(3))) {
				JSONObject who = accounts.users.get(f.uid).info;
				JSONArray replies = new JSONArray();
				for (Reply re : f.replies) {
					replies.put(new JSONObject().put("Reid", re.id).put("ReUid", re.uid).put("ReJid", re.uid)
							.put("ReName", accounts.users.get(re.uid).info.optString("NickName")).put("ToName", re.toName)
							.put("ReTime", re.time).put("Rebody", re.body));
				}
				out.put(new JSONObject().put("Id", f.id).put("Jid", f.uid).put("Uid", f.uid).put("Name", who.optString("NickName"))
						.put("Face", who.optString("HeadPic")).put("Minutes", f.minutes).put("Rebody", f.body).put("ReTime", f.time)
						.put("BlowType", f.blowType).put("Comments", replies));
			}
			return StubServer.ok(new JSONObject().put("FloorList", out));
		}
		case "12015": {
			// A user's page: the want in progress, and the finished ones counted by goods.
			Map<String, Integer> done = new LinkedHashMap<String, Integer>();
			for (Want w : wants.values()) {
				if (w.uid.equals(r.arg(1)) && w.state >= 100) {
					done.merge(w.name, 1, Integer::sum);
				}
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Integer> e : done.entrySet()) {
				list.put(new JSONObject().put("WantName", e.getKey()).put("WantNum", e.getValue()).put("WantPic", ""));
			}
			Want w = current(r.arg(1));
			return StubServer.ok(detail(accounts, w).put("WantList", list));
		}
		default:
			return StubServer.fail("未知操作");
		}
	}

	/** Why the user may not blow for the want with that ticket now, or null. */
	private String blowFault(Want want, String me, AccountApi.User user, int ticket) {
		if (want == null || want.state != 0) {
			return "盒子已经结束了";
		}
		if (want.uid.equals(me)) {
			return "不能给自己的盒子吹牛";
		}
		if (ticket == 1 ? user.info.optInt("SysGiveTime") <= 0 || usedSmall(me, want.id) : user.info.optInt("BlowTime") <= 0) {
			return ticket == 1 ? "吹牛小票已用完" : "吹牛大票已用完";
		}
		return null;
	}

	/** The want's fields every want reply shares (WantId 0 and no supporters without a want). */
	private JSONObject detail(AccountApi accounts, Want w) throws Exception {
		JSONArray people = new JSONArray();
		JSONObject body = new JSONObject().put("DonatePerson", people).put("WantId", 0);
		if (w == null) {
			return body;
		}
		for (String uid : w.supporters) {
			people.put(new JSONObject().put("UserID", uid).put("UserFace", accounts.users.get(uid).info.optString("HeadPic")));
		}
		int comments = 0;
		for (Floor f : floors) {
			comments += f.wantId == w.id ? 1 : 0;
		}
		return body.put("WantId", w.id).put("WantName", w.name).put("WantPic", "").put("DonatePersonNum", w.supporters.size())
				.put("TotalMinutes", w.minutes).put("PriceMinutes", w.price).put("Comments", comments);
	}

	/** The user's wants at or above state 100 (finished), or below 0 (given up). */
	private int count(String uid, int state) {
		int n = 0;
		for (Want w : wants.values()) {
			n += w.uid.equals(uid) && (state > 0 ? w.state >= state : w.state < 0) ? 1 : 0;
		}
		return n;
	}

	/** The goods price at the user's level: 5% off for each level above 1. */
	private static int levelPrice(AccountApi.User user, String[] goods) {
		int price = Integer.parseInt(goods[3]);
		return price - price * Math.min(10, user.info.optInt("Lv", 1) - 1) / 20;
	}

	private static <T> List<T> page(List<T> list, String page, String size) {
		int p = Integer.parseInt(page), n = Integer.parseInt(size);
		return list.subList(Math.min(list.size(), (p - 1) * n), Math.min(list.size(), p * n));
	}

	/** The reply under a want with that id, or null. */
	private Reply reply(String id) {
		for (Floor f : floors) {
			for (Reply re : f.replies) {
				if (String.valueOf(re.id).equals(id)) {
					return re;
				}
			}
		}
		return null;
	}
}
