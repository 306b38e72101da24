// Part of the stand-in backend: social lists: search (2003), follow list (2011), notification settings (2024), visitors (12004), developers and feedback (11011, 11012).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialApi implements StubServer.Api {

	/** The developers feedback can be addressed to; 0 is everyone. */
	static final String[] DEVELOPERS = { "开发团队", "产品经理", "设计师", "程序员" };

	/** Feedback received: sender id (empty when not logged in), developer id, text. */
	public final List<String[]> feedback = new CopyOnWriteArrayList<String[]>();

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		AccountApi accounts = s.api(AccountApi.class);
		String me = r.session == null ? "" : r.session.userId;
		switch (r.code) {
		case "2003": {
			// "2003,name,type,page,size": users other than me whose nickname holds name, or whose
			// account number is name.
			List<AccountApi.User> found = new ArrayList<AccountApi.User>();
			for (AccountApi.User u : accounts.users.values()) {
				if (!u.id.equals(me) && (u.info.optString("NickName").contains(r.arg(1)) || u.info.optString("AccountNum").equals(r.arg(1)))) {
					found.add(u);
				}
			}
			return StubServer.ok(new JSONObject().put("FollowList", rows(s, me, found, r.arg(3), r.arg(4))));
		}
		case "2011": {
			// "2011,page,size,friendType": the users I follow.
			List<AccountApi.User> found = new ArrayList<AccountApi.User>();
			for (String id : s.api(HallApi.class).follows(me)) {
				found.add(accounts.users.get(id));
			}
			return StubServer.ok(new JSONObject().put("FollowList", rows(s, me, found, r.arg(1), r.arg(2))));
		}
		case "2024":
			// "2024,5,0|1": whether others may invite me to PK.
			if (r.session == null) {
				return StubServer.fail("请先登录");
			}
			accounts.users.get(me).info.put("PKAllow", Integer.parseInt(r.arg(2)));
			return StubServer.ok(null);
		case "12004": {
			// "12004,uid,page,size": the users who opened uid's home page, the latest visit first.
			Map<String, ProfileApi.Visit> seen = new LinkedHashMap<String, ProfileApi.Visit>();
			List<ProfileApi.Visit> visits = s.api(ProfileApi.class).visits;
			for (int i = visits.size() - 1; i >= 0; i--) {
				if (visits.get(i).host.equals(r.arg(1))) {
					seen.putIfAbsent(visits.get(i).visitor, visits.get(i));
				}
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = format.format(new Date()).substring(0, 10);
			List<ProfileApi.Visit> latest = new ArrayList<ProfileApi.Visit>(seen.values());
			int todays = 0, n = Integer.parseInt(r.arg(3)), from = Math.min((Integer.parseInt(r.arg(2)) - 1) * n, latest.size());
			for (ProfileApi.Visit v : latest) {
				todays += format.format(v.time).startsWith(today) ? 1 : 0;
			}
			JSONArray list = new JSONArray();
			for (ProfileApi.Visit v : latest.subList(from, Math.min(from + n, latest.size()))) {
				AccountApi.User u = accounts.users.get(v.visitor);
				list.put(new JSONObject().put("Uid", u.id).put("NickName", u.info.optString("NickName"))
						.put("HeadPic", u.info.optString("HeadPic")).put("VisiteTime", format.format(v.time)));
			}
			return StubServer.ok(new JSONObject().put("TotalViewNum", latest.size()).put("TodayViewNum", todays).put("Userlist", list));
		}
		case "11011": {
			JSONArray list = new JSONArray();
			for (int i = 0; i < DEVELOPERS.length; i++) {
				int times = 0;
				for (String[] f : feedback) {
					times += f[1].equals(String.valueOf(i)) ? 1 : 0;
				}
				list.put(new JSONObject().put("Id", i).put("Name", DEVELOPERS[i]).put("Face", "").put("Times", times));
			}
			return StubServer.ok(new JSONObject().put("Developer", list));
		}
		case "11012":
			// "11012,developerId,text"
			if (r.arg(2).isEmpty()) {
				return StubServer.fail("反馈内容不能为空");
			}
			feedback.add(new String[] { me, r.arg(1), r.arg(2) });
			return StubServer.ok(null);
		case "api/PagesUrl":
			return page(s, accounts, r.fields);
		default:
			return null;
		}
	}

	/**
	 * The app's web pages (GET PagesUrl?action=...), whose links call the app's "slkj" object:
	 * 10008/10015 the users by level with their boxes, 10013 my invitation, 10006 a user's card,
	 * 10003 a box, 10010 a goods item. Other actions are other groups' pages.
	 */
	private String page(StubServer s, AccountApi accounts, Map<String, String> q) throws Exception {
		WantApi wants = s.api(WantApi.class);
		StringBuilder body = new StringBuilder();
		switch (q.getOrDefault("action", "")) {
		case "10008":
		case "10015": {
			List<AccountApi.User> all = new ArrayList<AccountApi.User>(accounts.users.values());
			all.sort(Comparator.comparing((AccountApi.User u) -> -u.info.optInt("Lv")).thenComparing(u -> Long.parseLong(u.id)));
			for (AccountApi.User u : all) {
				WantApi.Want w = wants.current(u.id);
				body.append(link("goPersonalHome(" + u.id + ")", u.info.optString("NickName") + " Lv" + u.info.optInt("Lv")))
						.append(w == null ? "" : link("goWantDetail(" + w.id + ")", w.name + " " + w.minutes + "/" + w.price + "分钟"));
			}
			body.append(link("releaseWant()", "我也要许愿"));
			break;
		}
		case "10013":
			body.append(link("shareGameResult('" + s.url("api/PagesUrl") + "?action=10006&ID=" + q.get("Uid") + "','','来爱时间，一起许愿吧')", "邀请好友"));
			break;
		case "10006": {
			AccountApi.User u = accounts.users.get(q.get("ID"));
			body.append(u == null ? "该用户不存在" : link("goPersonalHome(" + u.id + ")", u.info.optString("NickName")));
			break;
		}
		case "10003": {
			WantApi.Want w;
			synchronized (wants) {
				w = wants.wants.get(Integer.parseInt(q.get("WantID")));
			}
			body.append(w == null ? "该盒子不存在" : link("goWantDetail(" + w.id + ")", w.name + " " + w.minutes + "/" + w.price + "分钟"))
					.append(link("releaseWant()", "我也要许愿"));
			break;
		}
		case "10010": {
			String[] goods = null;
			for (String[] g : WantApi.GOODS) {
				goods = g[1].equals(q.get("id")) ? g : goods;
			}
			body.append(goods == null ? "该商品不存在" : "<p>" + goods[2] + "</p><p>[" + goods[0] + "] 需吹牛" + goods[3] + "分钟</p>");
			break;
		}
		default:
			return null;
		}
		return StubServer.html(body);
	}

	private static String link(String call, String text) {
		return "<p><a href=\"javascript:slkj." + call + "\">" + text + "</a></p>";
	}

	/** One page of users as the follow list's rows, in the order they registered. */
	private JSONArray rows(StubServer s, String me, List<AccountApi.User> users, String page, String size) throws Exception {
		users.sort(Comparator.comparing((AccountApi.User u) -> Long.parseLong(u.id)));
		GameApi game = s.api(GameApi.class);
		int n = Integer.parseInt(size), from = (Integer.parseInt(page) - 1) * n;
		JSONArray list = new JSONArray();
		for (AccountApi.User u : users.subList(Math.min(from, users.size()), Math.min(from + n, users.size()))) {
			JSONObject row = new JSONObject().put("Uid", u.id).put("Jid", u.id).put("HeadPic", u.info.optString("HeadPic"))
					.put("NickName", u.info.optString("NickName")).put("Sex", u.info.optInt("Sex")).put("Lv", u.info.optInt("Lv"))
					.put("UserScore", u.info.optInt("PKScore"))
					.put("PKState", u.info.optInt("PKAllow", 1) == 0 ? 2 : game.pkState(me, u.id));
			WantApi.Want w = s.api(WantApi.class).current(u.id);
			if (w != null) {
				row.put("WantID", w.id).put("WantName", w.name).put("PriceMinutes", w.price).put("TotalMinutes", w.minutes);
			}
			list.put(row);
		}
		return list;
	}
}
