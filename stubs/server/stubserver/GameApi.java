// Part of the stand-in backend: PK games: requests, answers, results, records and exchange (9xxx, 2008).
// Rock 1, scissors 2, paper 3. Each throw stakes 300 points; the winner gets 500, a draw gives each 300 back.
// Strangers are computer players (uid < 0, "神秘人") whose throws are random unless a test sets nextAiThrow;
// like the app shows, a computer gains 500 when it wins and loses 300 when it loses.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameApi implements StubServer.Api {

	static final int STAKE = 300, PRIZE = 500, CHANGE_COST = 50;

	/** One PK: the challenger's and the answerer's throws; state 0 waiting, 1 played, 2 cancelled, 3 refused. */
	public static class Pk {
		public int id, fromThrow, toThrow, state;
		public String from, to, winner = "0";
	}

	public final List<Pk> pks = new ArrayList<Pk>();
	/** Computer players' scores by uid (-1 to -8). */
	public final Map<Integer, Integer> aiScores = new HashMap<Integer, Integer>();
	private final Map<String, Integer> currentAi = new HashMap<String, Integer>();
	private final Map<String, LocalDate> gifted = new HashMap<String, LocalDate>();
	private final Random random = new Random();
	/** The computer's next throw (1-3), or 0 for a random one. */
	public int nextAiThrow;

	@Override
	public synchronized Object handle(StubServer s, StubServer.Request r) throws Exception {
		if (!r.code.equals("2008") && !r.code.startsWith("9") || r.code.length() != 4) {
			return null;
		}
		if (r.session == null) {
			return StubServer.fail("请先登录");
		}
		Map<String, AccountApi.User> users = s.api(AccountApi.class).users;
		AccountApi.User me = users.get(r.session.userId);
		switch (r.code) {
		case "9001": {
			int other = Integer.parseInt(r.arg(1)), myThrow = Integer.parseInt(r.arg(2));
			AccountApi.User them = users.get(r.arg(1));
			if (myThrow < 1 || myThrow > 3 || other >= 0 && (them == null || them == me)) {
				return StubServer.fail("参数错误");
			}
			if (score(me) < STAKE) {
				return StubServer.fail("您的积分不足");
			}
			if (them != null && pkState(me.id, them.id) == 1) {
				return StubServer.fail("你们有正在进行的PK");
			}
			if (them != null && them.info.optInt("PKAllow", 1) == 0) {
				return StubServer.fail("对方设置了拒绝PK");
			}
			addScore(me, -STAKE);
			Pk pk = new Pk();
			pk.id = pks.size() + 1;
			pk.from = me.id;
			pk.to = r.arg(1);
			pk.fromThrow = myThrow;
			pks.add(pk);
			JSONObject body = new JSONObject().put("PKID", pk.id).put("WinUser", 0).put("WinScore", 0);
			if (other < 0) {
				int aiScore = aiScores.containsKey(other) ? aiScores.get(other) : 3000;
				play(users, pk, nextAiThrow > 0 ? nextAiThrow : random.nextInt(3) + 1);
				aiScores.put(other, aiScore + (pk.winner.equals(pk.to) ? PRIZE : pk.winner.equals(me.id) ? -STAKE : 0));
				body.put("WinUser", Integer.parseInt(pk.winner)).put("WinScore", gain(pk, pk.to));
			}
			return StubServer.ok(body.put("UserScore", score(me)));
		}
		case "9002": {
			Pk pk = find(r.arg(1));
			int myThrow = Integer.parseInt(r.arg(2));
			if (pk == null || pk.state != 0 || !pk.to.equals(me.id) || myThrow < 1 || myThrow > 3) {
				return StubServer.fail("该PK已结束");
			}
			if (score(me) < STAKE) {
				return StubServer.fail("您的积分不足");
			}
			addScore(me, -STAKE);
			play(users, pk, myThrow);
			return StubServer.ok(new JSONObject().put("WinUser", Integer.parseInt(pk.winner)).put("WinScore", gain(pk, pk.from))
					.put("UserScore", score(me)));
		}
		case "9003": {
			int mode = Integer.parseInt(r.arg(1)), small = Integer.parseInt(r.arg(2)), big = Integer.parseInt(r.arg(3));
			int smallHeld = me.info.optInt("SysGiveTime"), bigHeld = me.info.optInt("BlowTime");
			if (small < 0 || big < 0 || small + big == 0) {
				return StubServer.fail("请至少兑换一张吹牛票");
			}
			if (mode == 1) {
				if (small > smallHeld || big > bigHeld) {
					return StubServer.fail("您的吹牛票不足");
				}
				me.info.put("SysGiveTime", smallHeld - small).put("BlowTime", bigHeld - big);
				addScore(me, small * 1000 + big * 2000);
			} else {
				if (small * 1100 + big * 3000 > score(me)) {
					return StubServer.fail("您的积分不足");
				}
				me.info.put("SysGiveTime", smallHeld + small).put("BlowTime", bigHeld + big);
				addScore(me, -(small * 1100 + big * 3000));
			}
			return StubServer.ok(new JSONObject().put("UserScore", score(me)).put("SmallTicketNum", me.info.getInt("SysGiveTime"))
					.put("BigTicketNum", me.info.getInt("BlowTime")));
		}
		case "9004": {
			Pk pk = find(r.arg(1));
			boolean cancel = !"2".equals(r.arg(2));
			if (pk == null || pk.state != 0 || !(cancel ? pk.from : pk.to).equals(me.id)) {
				return StubServer.fail("该PK已结束");
			}
			pk.state = cancel ? 2 : 3;
			addScore(users.get(pk.from), STAKE);
			return StubServer.ok(null);
		}
		case "9005": {
			int other = Integer.parseInt(r.arg(1));
			JSONObject body = new JSONObject().put("IsOK", 0).put("SysGiveScore", 0);
			if (score(me) < STAKE) {
				if (LocalDate.now().equals(gifted.get(me.id))) {
					return StubServer.ok(body.put("Message", "您的积分不足" + STAKE + "，明天再来吧"));
				}
				int gift = 500 + 100 * random.nextInt(3);
				gifted.put(me.id, LocalDate.now());
				addScore(me, gift);
				return StubServer.ok(body.put("SysGiveScore", gift).put("Message", "您的积分不足" + STAKE + "，<font color='#ff9900'>系统送您积分</font>，翻开一张牌吧"));
			}
			if (other < 0 && aiScores.containsKey(other) && aiScores.get(other) < STAKE) {
				return StubServer.ok(body.put("Message", "神秘人已经木有分了，换个人试试吧~"));
			}
			for (Pk pk : pks) {
				if (pk.state == 0 && pk.from.equals(me.id) && pk.to.equals(r.arg(1))) {
					return StubServer.ok(body.put("Message", "你们有正在进行的PK"));
				}
			}
			return StubServer.ok(body.put("IsOK", 1));
		}
		case "9006": {
			boolean sent = "1".equals(r.arg(1));
			JSONArray list = new JSONArray();
			for (Pk pk : pks) {
				if (pk.state == 0 && (sent ? pk.from : pk.to).equals(me.id)) {
					AccountApi.User them = users.get(sent ? pk.to : pk.from);
					list.put(new JSONObject().put("PKID", pk.id).put("OtherUid", Integer.parseInt(them.id)).put("OtherJid", them.id)
							.put("OtherHeadPic", them.info.optString("HeadPic")).put("OtherNickName", them.info.optString("NickName"))
							.put("OtherSex", them.info.optInt("Sex")).put("OtherLv", them.info.optInt("Lv"))
							.put("MyResult", sent ? pk.fromThrow : pk.toThrow).put("OtherResult", sent ? pk.toThrow : pk.fromThrow)
							.put("OtherScore", score(them)));
				}
			}
			return StubServer.ok(new JSONObject().put("MyScore", score(me)).put("PKList", list));
		}
		case "9007": {
			if ("1".equals(r.arg(1))) {
				if (score(me) < CHANGE_COST) {
					return StubServer.fail("您的积分不足");
				}
				addScore(me, -CHANGE_COST);
			}
			int ai;
			do {
				ai = -1 - random.nextInt(8);
			} while (currentAi.containsKey(me.id) && currentAi.get(me.id) == ai);
			currentAi.put(me.id, ai);
			aiScores.putIfAbsent(ai, 3000);
			return StubServer.ok(new JSONObject().put("OtherUid", ai).put("OtherHeadPic", "").put("OtherNickName", "神秘人")
					.put("OtherSex", -ai % 2).put("OtherScore", aiScores.get(ai)));
		}
		case "2008": {
			AccountApi.User them = users.get(r.arg(1));
			WantApi.Want want = them == null ? null : s.api(WantApi.class).current(them.id);
			return them == null ? StubServer.fail("用户不存在")
					: StubServer.ok(new JSONObject().put("WantId", want == null ? 0 : want.id).put("PKState", them.info.optInt("PKAllow", 1) == 0 ? 2 : pkState(me.id, them.id)).put("PKScore", score(them)));
		}
		default:
			return null;
		}
	}

	/** 1 when a PK between the two users waits for an answer, else 0 (PKState; 2, "refuses PKs", is the user's PKAllow 0). */
	public synchronized int pkState(String me, String other) {
		for (Pk pk : pks) {
			if (pk.state == 0 && (pk.from.equals(me) && pk.to.equals(other) || pk.from.equals(other) && pk.to.equals(me))) {
				return 1;
			}
		}
		return 0;
	}

	/** The answer's throw settles the PK: the winner gets the prize, a draw gives both stakes back. */
	private void play(Map<String, AccountApi.User> users, Pk pk, int toThrow) throws Exception {
		pk.toThrow = toThrow;
		pk.state = 1;
		if (pk.fromThrow == toThrow) {
			addScore(users.get(pk.from), STAKE);
			addScore(users.get(pk.to), STAKE);
		} else {
			pk.winner = toThrow == pk.fromThrow % 3 + 1 ? pk.from : pk.to;
			addScore(users.get(pk.winner), PRIZE);
		}
	}

	/** What the user got back from the played PK. */
	private static int gain(Pk pk, String user) {
		return pk.winner.equals(user) ? PRIZE : pk.winner.equals("0") ? STAKE : 0;
	}

	private Pk find(String id) {
		for (Pk pk : pks) {
			if (String.valueOf(pk.id).equals(id)) {
				return pk;
			}
		}
		return null;
	}

	static int score(AccountApi.User u) {
		return u.info.optInt("PKScore");
	}

	static void addScore(AccountApi.User u, int diff) throws Exception {
		if (u != null) {
			u.info.put("PKScore", score(u) + diff);
		}
	}
}
