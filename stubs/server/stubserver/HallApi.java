// Part of the stand-in backend: the hall: the user list with posts, wishes and PK (12001), recommended users (12005) and follows (2007).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallApi implements StubServer.Api {

	/** Follows: user id → ids of the users they follow. Other groups read it. */
	public final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();
	/** When each user last made a request (ms): the hall's time filter and order. */
	public final Map<String, Long> lastSeen = new ConcurrentHashMap<String, Long>();
	/** How far each user's recommendations are turned ("change" asks page 1 again). */
	private final Map<String, Integer> turns = new ConcurrentHashMap<String, Integer>();

	private static final int[][] AGES = { { 0, 999 }, { 18, 22 }, { 23, 26 }, { 27, 35 }, { 36, 999 } };
	private static final String[] PLACE = { "Province", "City", "Area" };
	private static final long[] WITHIN = { Long.MAX_VALUE, 3600000L, 86400000L, 3 * 86400000L, 7 * 86400000L };

	/** The ids the user follows. */
	public Set<String> follows(String uid) {
		return follows.getOrDefault(uid, Collections.emptySet());
	}

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		String me = r.session == null ? "" : r.session.userId;
		if (r.session != null) {
			lastSeen.put(me, System.currentTimeMillis());
		}
		AccountApi accounts = s.api(AccountApi.class);
		switch (r.code) {
		case "12001":
			return StubServer.ok(hall(s, accounts, me, r));
		case "12005":
			return StubServer.ok(new JSONObject().put("UserList", recommend(accounts, me, Integer.parseInt(r.arg(2)))));
		case "2007":
			if (r.session == null) {
				return StubServer.fail("请先登录");
			}
			// The target is a user id, or a phone number (address book).
			AccountApi.User other = accounts.users.containsKey(r.arg(1)) ? accounts.users.get(r.arg(1)) : accounts.byPhone(r.arg(1));
			if (other == null || other.id.equals(me)) {
				return StubServer.fail("该用户不存在");
			}
			if ("2".equals(r.arg(2))) {
				follows(me).remove(other.id);
			} else {
				follows.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add(other.id);
			}
			return StubServer.ok(null);
		default:
			return null;
		}
	}

	/** "12001,page,pageSize,sort,sex,ageRange,loveState,lastTime": sort 0 recently seen first, 1 nearest first (same area, city, province). */
	private JSONObject hall(StubServer s, AccountApi accounts, String me, StubServer.Request r) throws Exception {
		int page = Integer.parseInt(r.arg(1)), size = Integer.parseInt(r.arg(2)), sex = Integer.parseInt(r.arg(4));
		int[] age = AGES[Integer.parseInt(r.arg(5))];
		int love = Integer.parseInt(r.arg(6));
		long within = WITHIN[Integer.parseInt(r.arg(7))], now = System.currentTimeMillis();
		List<AccountApi.User> list = new ArrayList<AccountApi.User>();
		for (AccountApi.User u : accounts.users.values()) {
			int old = u.info.optInt("Old");
			if ((sex == 0 || u.info.optInt("Sex") == sex) && (age[0] == 0 || old >= age[0] && old <= age[1])
					&& (love == 0 || u.info.optInt("Affective") == love) && now - lastSeen.getOrDefault(u.id, 0L) <= within) {
				list.add(u);
			}
		}
		AccountApi.User self = accounts.users.get(me);
		if ("1".equals(r.arg(3))) {
			list.sort(Comparator.comparingInt(u -> distance(self, u)));
		} else {
			list.sort(Comparator.comparing((AccountApi.User u) -> -lastSeen.getOrDefault(u.id, 0L)).thenComparing(u -> -Long.parseLong(u.id)));
		}
		JSONArray hall = new JSONArray();
		for (AccountApi.User u : list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size))) {
			JSONObject row = new JSONObject().put("Uid", u.id).put("NickName", u.info.optString("NickName"))
					.put("HeadPic", u.info.optString("HeadPic")).put("Sex", u.info.optInt("Sex")).put("Lv", u.info.optInt("Lv"))
					.put("PKScore", u.info.optInt("PKScore")).put("PKAllow", u.info.optInt("PKAllow", 1));
			panels(s, accounts, me, u, row);
			// The first panel that has something to show.
			row.put("Visible", row.has("TopicInfo") ? 1 : row.has("WantInfo") ? 2 : row.has("PKInfo") ? 3 : 1);
			hall.put(row);
		}
		JSONObject body = new JSONObject().put("HallList", hall);
		if (self != null) {
			body.put("BlowTime", self.info.optInt("BlowTime")).put("SysGiveTime", self.info.optInt("SysGiveTime"));
		}
		return body;
	}

	/** The user's newest post (DynamicApi), current want (WantApi) and last played PK (GameApi). */
	private void panels(StubServer s, AccountApi accounts, String me, AccountApi.User u, JSONObject row) throws Exception {
		DynamicApi dynamic = s.api(DynamicApi.class);
		for (DynamicApi.Post p : dynamic.posts.values()) {
			if (p.uid.equals(u.id)) {
				List<String> pics = new ArrayList<String>();
				for (String id : p.pics) {
					pics.add(s.url("files/" + id));
				}
				row.put("TopicInfo", new JSONObject().put("PostsId", p.id).put("Info", p.info).put("Pics", String.join(",", pics))
						.put("PubTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.time)))
						.put("SoundUrl", p.soundId.isEmpty() ? "" : s.url("files/" + p.soundId)).put("SoundLength", p.soundLength)
						.put("ReviewNum", dynamic.replies.stream().filter(c -> c.postId == p.id).count())
						.put("AgreeNum", p.likes.size()).put("AgreeStatus", p.likes.contains(me) ? 1 : 0));
				break;
			}
		}
		WantApi.Want want = s.api(WantApi.class).current(u.id);
		if (want != null) {
			row.put("WantInfo", new JSONObject().put("WantId", want.id).put("WantName", want.name).put("WantPic", "")
					.put("DonatePersonNum", want.supporters.size()).put("PriceMinutes", want.price).put("TotalMinutes", want.minutes));
		}
		GameApi game = s.api(GameApi.class);
		synchronized (game) {
			for (int i = game.pks.size() - 1; i >= 0; i--) {
				GameApi.Pk pk = game.pks.get(i);
				if (pk.state == 1 && (pk.from.equals(u.id) || pk.to.equals(u.id))) {
					String otherId = pk.from.equals(u.id) ? pk.to : pk.from;
					JSONObject other = accounts.users.containsKey(otherId) ? accounts.users.get(otherId).info
							: new JSONObject().put("NickName", "神秘人").put("Sex", 1).put("Lv", 1);
					row.put("PKInfo", new JSONObject().put("PKID", pk.id).put("OtherUid", otherId)
							.put("OtherHeadPic", other.optString("HeadPic")).put("OtherNickName", other.optString("NickName"))
							.put("OtherSex", other.optInt("Sex")).put("OtherLv", other.optInt("Lv")).put("WinUser", pk.winner));
					break;
				}
			}
		}
	}

	/** How far b is from a by the places the app reports (2001): 0 the same area, 1 city, 2 province, 3 none. */
	private static int distance(AccountApi.User a, AccountApi.User b) {
		int same = 0;
		while (a != null && same < PLACE.length && !a.info.optString(PLACE[same]).isEmpty()
				&& a.info.optString(PLACE[same]).equals(b.info.optString(PLACE[same]))) {
			same++;
		}
		return PLACE.length - same;
	}

	/**
	 * Ten users a page whom the caller does not follow yet, most friends in common (Intimate)
	 * first; each new page 1 turns the list by one, so "change" shows someone else.
	 */
	private JSONArray recommend(AccountApi accounts, String me, int page) throws Exception {
		Set<String> mine = follows(me);
		List<AccountApi.User> list = new ArrayList<AccountApi.User>();
		for (AccountApi.User u : accounts.users.values()) {
			if (!u.id.equals(me) && !mine.contains(u.id)) {
				list.add(u);
			}
		}
		list.sort(Comparator.comparing((AccountApi.User u) -> -common(mine, u)).thenComparing(u -> u.id));
		int turn = page == 1 ? turns.merge(me, 1, Integer::sum) - 1 : turns.getOrDefault(me, 1) - 1;
		JSONArray users = new JSONArray();
		for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) {
			AccountApi.User u = list.get((i + turn) % list.size());
			users.put(new JSONObject().put("Uid", u.id).put("HeadPic", u.info.optString("HeadPic"))
					.put("NickName", u.info.optString("NickName")).put("Sex", u.info.optInt("Sex")).put("Lv", u.info.optInt("Lv"))
					.put("Intimate", common(mine, u)));
		}
		return users;
	}

	private int common(Set<String> mine, AccountApi.User u) {
		int n = 0;
		for (String id : follows(u.id)) {
			n += mine.contains(id) ? 1 : 0;
		}
		return n;
	}
}
