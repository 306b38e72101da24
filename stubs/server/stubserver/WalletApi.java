// Part of the stand-in backend: the wallet: balance (2004), orders (4001), transfers (4003) and the details page (PagesUrl action 10001).
package stubserver;

public class WalletApi implements StubServer.Api {
	/** Recharge orders: Id, Uid, Type (1 Alipay, 2 WeChat), Money, Paid. Nothing in the app reports a payment back, so none is ever paid. */
	public final java.util.List<org.json.JSONObject> orders = new java.util.concurrent.CopyOnWriteArrayList<org.json.JSONObject>();
	/** Transfers: from uid, to uid, count. */
	public final java.util.List<String[]> transfers = new java.util.concurrent.CopyOnWriteArrayList<String[]>();

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		case "2004": {
			// Balance (read by the PK hall): tickets and score from the user's profile fields.
			if (r.session == null) {
				return StubServer.fail("请先登录");
			}
			org.json.JSONObject info = s.api(AccountApi.class).users.get(r.session.userId).info;
			return StubServer.ok(new org.json.JSONObject().put("BlowTimes", info.optInt("BlowTime"))
					.put("SysGiveBlowTimes", info.optInt("SysGiveTime")).put("PKScore", info.optInt("PKScore")));
		}
		case "4001": {
			// Recharge order "4001,<type>,<money>,<business>".
			if (r.session == null) {
				return StubServer.fail("请先登录");
			}
			String type = r.arg(1), money = r.arg(2);
			if (!("1".equals(type) || "2".equals(type))) {
				return StubServer.fail("订单参数错误");
			}
			String id = String.valueOf(System.currentTimeMillis()) + orders.size();
			orders.add(new org.json.JSONObject().put("Id", id).put("Uid", r.session.userId).put("Type", type).put("Money", money).put("Paid", false));
			if ("1".equals(type)) {
				String info = "out_trade_no=\"" + id + "\"&subject=\"吹牛票\"&total_fee=\"" + money + "\"";
				return StubServer.ok(new org.json.JSONObject().put("OrderUrl", java.net.URLEncoder.encode(info, "UTF-8")));
			}
			return StubServer.ok(new org.json.JSONObject().put("WzfPara", new org.json.JSONObject().put("appid", "YOUR_WECHAT_APP_ID")
					.put("partnerid", "PARTNER_ID").put("prepayid", id).put("noncestr", StubServer.randomToken().substring(0, 16))
					.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay").put("sign", "SIGN").toString()));
		}
		case "4003": {
			// Transfer "4003,<count>,<uid>": big tickets to a user I follow, at most my balance.
			if (r.session == null) {
				return StubServer.fail("请先登录");
			}
			AccountApi acc = s.api(AccountApi.class);
			org.json.JSONObject mine = acc.users.get(r.session.userId).info;
			AccountApi.User to = acc.users.get(r.arg(2));
			int count = Integer.parseInt(r.arg(1));
			if (to == null || !s.api(HallApi.class).follows(r.session.userId).contains(to.id)) {
				return StubServer.fail("只能转让给关注的好友");
			}
			if (count <= 0 || count > mine.optInt("BlowTime")) {
				return StubServer.fail("您的吹牛票不足");
			}
			mine.put("BlowTime", mine.optInt("BlowTime") - count);
			to.info.put("BlowTime", to.info.optInt("BlowTime") + count);
			transfers.add(new String[] { r.session.userId, to.id, String.valueOf(count) });
			return StubServer.ok(new org.json.JSONObject());
		}
		case "api/PagesUrl": {
			// The details page "?action=10001&t=<token>": the session user's orders and transfers.
			if (!"10001".equals(r.fields.get("action"))) {
				return null;
			}
			StubServer.Session session = s.sessions.get(r.fields.getOrDefault("t", ""));
			if (session == null) {
				return StubServer.html("<p>请先登录</p>");
			}
			StringBuilder body = new StringBuilder();
			for (org.json.JSONObject o : orders) {
				if (o.getString("Uid").equals(session.userId)) {
					body.append("<p>充值 ").append(o.getString("Money")).append("元 ").append("1".equals(o.getString("Type")) ? "支付宝" : "微信")
							.append(o.getBoolean("Paid") ? " 已支付" : " 未支付").append("</p>");
				}
			}
			AccountApi acc = s.api(AccountApi.class);
			for (String[] t : transfers) {
				if (t[0].equals(session.userId) || t[1].equals(session.userId)) {
					boolean out = t[0].equals(session.userId);
					body.append("<p>").append(out ? "转给 " : "收到 ").append(acc.users.get(out ? t[1] : t[0]).info.optString("NickName"))
							.append(" ").append(t[2]).append("张吹牛票</p>");
				}
			}
			return StubServer.html(body);
		}
		default:
			return null;
		}
	}
}
