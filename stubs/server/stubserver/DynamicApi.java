// Part of the stand-in backend: the discover feed: posts, likes, replies, topics, @me, rewards and sign-in (3xxx, 12009-12013, 12016, 12017, 2006, 2012), topic pages.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicApi implements StubServer.Api {

	/** A post: its text, the uploaded file ids of its pictures and voice, likes and reports. */
	public static class Post {
		public final int id;
		public final String uid, info, area, soundId;
		public final List<String> pics;
		public final int soundLength;
		public final long time = System.currentTimeMillis();
		public final Set<String> likes = ConcurrentHashMap.newKeySet(), reports = ConcurrentHashMap.newKeySet();
		public int visits;

		Post(int id, String uid, String info, List<String> pics, String soundId, int soundLength, String area) {
			this.id = id;
			this.uid = uid;
			this.info = info;
			this.pics = pics;
			this.soundId = soundId;
			this.soundLength = soundLength;
			this.area = area;
		}
	}

	/** A comment: a floor of a post (pid 0) or a reply inside floor pid, to user toUid. */
	public static class Reply {
		public final int id, postId, pid;
		public final String uid, toUid, body;
		public final long time = System.currentTimeMillis();

		Reply(int id, int postId, int pid, String uid, String toUid, String body) {
			this.id = id;
			this.postId = postId;
			this.pid = pid;
			this.uid = uid;
			this.toUid = toUid;
			this.body = body;
		}
	}

	/** The built-in topics: name, introduction, web page (empty: the topic's posts). */
	static final String[][] TOPICS = { { "晒晒周末", "周末做了些什么？拍张照片说说吧", "" }, { "我的宠物", "家里的小可爱，秀出来", "" },
			{ "家乡的味道", "说说家乡的一道菜", "pages/topic3" } };
	static final int[] EXPERIENCE = { 5, 3, 1, 2, 10, 20 };
	static final String[] EXPERIENCE_NAMES = { "ExperienceSign", "ExperienceTopic", "ExperienceComment", "ExperienceBlow",
			"ExperienceInvite", "ExperienceFirstRecharge" };
	/** How many of a post's newest comments the feed carries. */
	static final int FEED_COMMENTS = 5;

	private final AtomicInteger nextId = new AtomicInteger(1);
	/** Posts, newest first. */
	public final Map<Integer, Post> posts = new ConcurrentSkipListMap<Integer, Post>((a, b) -> b - a);
	public final List<Reply> replies = new CopyOnWriteArrayList<Reply>();
	/** Sign-in days of each user. */
	public final Map<String, Set<LocalDate>> signIns = new ConcurrentHashMap<String, Set<LocalDate>>();
	/** Index in TOPICS of today's topic. */
	public volatile int today;

	public Post post(String uid, String info, List<String> pics, String soundId, int soundLength, String area) {
		Post p = new Post(nextId.getAndIncrement(), uid, info, pics, soundId, soundLength, area);
		posts.put(p.id, p);
		return p;
	}

	public Reply comment(int postId, int pid, String uid, String toUid, String body) {
		Reply c = new Reply(nextId.getAndIncrement(), postId, pid, uid, toUid, body);
		replies.add(c);
		return c;
	}

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		String me = r.session == null ? "" : r.session.userId;
		AccountApi accounts = s.api(AccountApi.class);
		for (String[] t : TOPICS) {
			if (!t[2].isEmpty() && t[2].equals(r.code)) {
				// A topic's web page (its TopicUrl): its name, introduction and posts.
				StringBuilder body = new StringBuilder("<h3>#" + t[0] + "#</h3><p>" + t[1] + "</p>");
				for (Post p : posts.values()) {
					if (p.info.contains("#" + t[0] + "#")) {
						body.append("<p>").append(accounts.users.get(p.uid).info.optString("NickName")).append(": ").append(p.info).append("</p>");
					}
				}
				return StubServer.html(body);
			}
		}
		switch (r.code) {
		case "12013":
			return StubServer.ok(topic(s, today));
		case "12017": {
			JSONArray list = new JSONArray();
			for (int i : page(TOPICS.length, r.arg(1), r.arg(2))) {
				list.put(topic(s, i));
			}
			return StubServer.ok(new JSONObject().put("SubList", list));
		}
		case "12009":
			return feed(s, accounts, me, r.arg(1), r.arg(2), p -> p.uid.equals(r.arg(3)));
		case "12010":
			// Type 2: the posts of topic content; type 1: all posts, or those holding content.
			return feed(s, accounts, me, r.arg(1), r.arg(2),
					p -> p.info.contains("2".equals(r.arg(3)) ? "#" + r.arg(4) + "#" : r.arg(4)));
		case "12016":
			// Type 3: the posts of user uid holding content; type 4: all posts holding content.
			return feed(s, accounts, me, r.arg(1), r.arg(2), p -> p.info.contains(r.arg(5)) && ("4".equals(r.arg(3)) || p.uid.equals(r.arg(4))));
		case "12011": {
			List<Reply> floors = new ArrayList<Reply>();
			for (Reply f : replies) {
				if (f.postId == Integer.parseInt(r.arg(1)) && f.pid == 0) {
					floors.add(0, f);
				}
			}
			JSONArray list = new JSONArray();
			for (int i : page(floors.size(), r.arg(2), r.arg(3))) {
				Reply f = floors.get(i);
				AccountApi.User u = accounts.users.get(f.uid);
				JSONArray comments = new JSONArray();
				for (Reply c : replies) {
					if (c.pid == f.id) {
						comments.put(commentJson(accounts, c));
					}
				}
				list.put(new JSONObject().put("FloorId", f.id).put("FloorJid", f.uid).put("FloorUid", f.uid)
						.put("FloorName", u.info.optString("NickName")).put("FloorFace", u.info.optString("HeadPic"))
						.put("FloorInfo", f.body).put("FloorTime", time(f.time)).put("Comments", comments));
			}
			return StubServer.ok(new JSONObject().put("FloorList", list));
		}
		case "12012": {
			Post p = posts.get(Integer.parseInt(r.arg(1)));
			if (p == null) {
				return StubServer.fail("该动态已删除");
			}
			p.visits++;
			JSONArray agree = new JSONArray();
			for (String uid : p.likes) {
				agree.put(new JSONObject().put("Uid", uid).put("Face", accounts.users.get(uid).info.optString("HeadPic")));
			}
			return StubServer.ok(post(s, accounts, me, p).put("AgreeUsers", agree));
		}
		}
		if (!r.code.matches("3\\d\\d\\d|2006|2012")) {
			return null;
		}
		if (r.session == null) {
			return StubServer.fail("请先登录");
		}
		switch (r.code) {
		case "3001": {
			List<String> pics = new ArrayList<String>();
			for (String id : r.arg(2).split("\\|")) {
				if (s.files.containsKey(id)) {
					pics.add(id);
				}
			}
			if (pics.isEmpty()) {
				return StubServer.fail("请配一张图片吧~");
			}
			int seconds = amrSeconds(s.files.get(r.arg(3)));
			if (r.arg(1).isEmpty() && seconds < 2) {
				return StubServer.fail("写点什么或者说点什么吧~");
			}
			return StubServer.ok(new JSONObject().put("PostsId", post(me, r.arg(1), pics, seconds > 0 ? r.arg(3) : "", seconds, r.arg(4)).id));
		}
		case "3004": {
			Post p = posts.get(Integer.parseInt(r.arg(1)));
			int pid = Integer.parseInt(r.arg(4));
			if (p == null) {
				return StubServer.fail("该动态已删除");
			}
			if (r.arg(2).trim().isEmpty()) {
				return StubServer.fail("请输入评论内容");
			}
			if (pid != 0 && replies.stream().noneMatch(f -> f.id == pid && f.postId == p.id && f.pid == 0)) {
				return StubServer.fail("该评论已删除");
			}
			return StubServer.ok(new JSONObject().put("Pid", comment(p.id, pid, me, pid == 0 ? p.uid : r.arg(3), r.arg(2)).id));
		}
		case "3006": {
			if (r.arg(2).equals("5")) {
				// Deleting my comment or reply (by its id), with the replies under it.
				Reply c = replies.stream().filter(x -> String.valueOf(x.id).equals(r.arg(1))).findFirst().orElse(null);
				if (c == null) {
					return StubServer.fail("该评论已删除");
				}
				if (!c.uid.equals(me)) {
					return StubServer.fail("只能删除自己的评论");
				}
				replies.removeIf(x -> x == c || x.pid == c.id);
				return StubServer.ok(null);
			}
			Post p = posts.get(Integer.parseInt(r.arg(1)));
			if (p == null) {
				return StubServer.fail("该动态已删除");
			}
			switch (r.arg(2)) {
			case "1":
				return p.likes.add(me) ? StubServer.ok(null) : StubServer.fail("已经赞过了");
			case "2":
				return p.likes.remove(me) ? StubServer.ok(null) : StubServer.fail("还没有赞过");
			case "3":
				p.reports.add(me);
				return StubServer.ok(null);
			case "4":
				if (!p.uid.equals(me)) {
					return StubServer.fail("只能删除自己的动态");
				}
				posts.remove(p.id);
				return StubServer.ok(null);
			default:
				return StubServer.fail("未知操作");
			}
		}
		case "3008": {
			// Comments by others on my posts, and replies to me.
			List<Reply> mine = new ArrayList<Reply>();
			for (Reply c : replies) {
				Post p = posts.get(c.postId);
				if (p != null && !c.uid.equals(me) && (c.toUid.equals(me) || p.uid.equals(me))) {
					mine.add(0, c);
				}
			}
			JSONArray list = new JSONArray();
			for (int i : page(mine.size(), r.arg(1), r.arg(2))) {
				Reply c = mine.get(i);
				JSONObject u = accounts.users.get(c.uid).info;
				List<String> pics = posts.get(c.postId).pics;
				list.put(new JSONObject().put("PostId", c.postId).put("PostPic", pics.isEmpty() ? "" : s.url("files/" + pics.get(0)))
						.put("ReId", c.id).put("ReUid", c.uid).put("ReName", u.optString("NickName")).put("ReFace", u.optString("HeadPic"))
						.put("Rebody", c.body).put("ReTime", time(c.time)));
			}
			return StubServer.ok(new JSONObject().put("Comments", list));
		}
		case "2006": {
			// The profile's completion as the profile group reports it (2005).
			StubServer.Request summary = new StubServer.Request();
			summary.code = "2005";
			summary.args = new String[] { "2005" };
			summary.session = r.session;
			int completion = ((JSONObject) s.api(ProfileApi.class).handle(s, summary)).getJSONObject("Body").getInt("CompletePercent");
			Set<LocalDate> days = signIns.getOrDefault(me, Set.of());
			// Consecutive days up to today, or up to yesterday before today's sign-in.
			int streak = 0;
			for (LocalDate day = LocalDate.now().minusDays(days.contains(LocalDate.now()) ? 0 : 1); days.contains(day); day = day.minusDays(1)) {
				streak++;
			}
			JSONObject body = new JSONObject().put("DataCompletion", completion).put("SignDays", streak)
					.put("IsSign", days.contains(LocalDate.now()) ? 1 : 0);
			for (int i = 0; i < EXPERIENCE.length; i++) {
				body.put(EXPERIENCE_NAMES[i], EXPERIENCE[i]);
			}
			return StubServer.ok(body);
		}
		case "2012":
			if (!signIns.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add(LocalDate.now())) {
				return StubServer.fail("今天已经签到过了");
			}
			return StubServer.ok(null);
		default:
			return StubServer.fail("unknown command " + r.code);
		}
	}

	/** Today's topic or one of the list, with how many users have posted in it. */
	private JSONObject topic(StubServer s, int i) throws Exception {
		Set<String> users = ConcurrentHashMap.newKeySet();
		for (Post p : posts.values()) {
			if (p.info.contains("#" + TOPICS[i][0] + "#")) {
				users.add(p.uid);
			}
		}
		return new JSONObject().put("Topic", TOPICS[i][0]).put("TopicInfo", TOPICS[i][1]).put("TopicImg", "")
				.put("TopicUrl", TOPICS[i][2].isEmpty() ? "" : s.url(TOPICS[i][2])).put("JoinNum", users.size());
	}

	/** One page of the posts that pass the filter, each with its newest comments. */
	private JSONObject feed(StubServer s, AccountApi accounts, String me, String page, String size, Predicate<Post> filter) throws Exception {
		List<Post> found = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (filter.test(p)) {
				found.add(p);
			}
		}
		JSONArray list = new JSONArray();
		for (int i : page(found.size(), page, size)) {
			Post p = found.get(i);
			List<Reply> comments = new ArrayList<Reply>();
			for (Reply c : replies) {
				if (c.postId == p.id) {
					comments.add(0, c);
				}
			}
			JSONArray shown = new JSONArray();
			for (Reply c : comments.subList(0, Math.min(FEED_COMMENTS, comments.size()))) {
				shown.put(commentJson(accounts, c).put("RePid", c.pid));
			}
			list.put(post(s, accounts, me, p).put("Comments", shown).put("IsMore", comments.size() > FEED_COMMENTS ? 1 : 0));
		}
		return StubServer.ok(new JSONObject().put("PostList", list));
	}

	private JSONObject post(StubServer s, AccountApi accounts, String me, Post p) throws Exception {
		JSONObject u = accounts.users.get(p.uid).info;
		List<String> pics = new ArrayList<String>();
		for (String id : p.pics) {
			pics.add(s.url("files/" + id));
		}
		return new JSONObject().put("PostsId", p.id).put("PubTime", time(p.time)).put("Info", p.info).put("Area", p.area)
				.put("Pics", String.join(",", pics)).put("SoundUrl", p.soundId.isEmpty() ? "" : s.url("files/" + p.soundId))
				.put("SoundLength", p.soundLength).put("ReviewNum", replies.stream().filter(c -> c.postId == p.id).count())
				.put("AgreeNum", p.likes.size()).put("AgreeStatus", p.likes.contains(me) ? 1 : 0).put("NickName", u.optString("NickName"))
				.put("UserId", p.uid).put("UserJid", p.uid).put("UserFace", u.optString("HeadPic")).put("VisitNum", p.visits);
	}

	private JSONObject commentJson(AccountApi accounts, Reply c) throws Exception {
		AccountApi.User to = c.pid == 0 ? null : accounts.users.get(c.toUid);
		return new JSONObject().put("ReID", c.id).put("ReUid", c.uid).put("ReJid", c.uid)
				.put("ReName", accounts.users.get(c.uid).info.optString("NickName"))
				.put("ToName", to == null ? "" : to.info.optString("NickName")).put("ReTime", time(c.time)).put("Rebody", c.body);
	}

	/** The indexes of page (from 1) of the given size among count items. */
	private static List<Integer> page(int count, String page, String size) {
		int n = Integer.parseInt(size), from = (Integer.parseInt(page) - 1) * n;
		List<Integer> out = new ArrayList<Integer>();
		for (int i = Math.max(from, 0); i < Math.min(from + n, count); i++) {
			out.add(i);
		}
		return out;
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	/** The length in seconds of an AMR-NB recording (20 ms frames), 0 when the bytes are not one. */
	static int amrSeconds(byte[] b) {
		int[] size = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1 };
		if (b == null || b.length < 6 || !new String(b, 0, 6, StandardCharsets.ISO_8859_1).equals("#!AMR\n")) {
			return 0;
		}
		int frames = 0;
		for (int i = 6; i < b.length; i += size[(b[i] >> 3) & 15]) {
			frames++;
		}
		return (frames * 20 + 500) / 1000;
	}
}
