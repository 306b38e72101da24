// Part of the stand-in backend: accounts and sessions. Registering (1007) stores a user and makes
// its chat account on the chat server; logging in (1008, or 1016 with a bound third-party account)
// checks the password and opens a session. SMS codes (1003) are remembered per phone and checked
// by 1004 (register), 1006 (reset password) and 1017 (bind a phone to a third-party account).
package stubserver;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AccountApi implements StubServer.Api {

	/** The number the code SMS comes from (BizCode) and a text it contains (Content). */
	public static final String SMS_FROM = "10690000", SMS_TEXT = "iTime验证码";
	/** The login reply's field holding each third-party login type's id (1 QQ, 2 WeChat, 3 Sina). */
	static final String[] OPEN_IDS = { "", "QQOpenId", "WxOpenID", "SinaOpenID" };

	/** A user: login name and password, and the profile fields the app reads. */
	public static class User {
		public final String id;
		public final String phone;
		public String password;
		public final String okey = StubServer.randomToken().substring(0, 10);
		/** Profile fields under the names of the login reply (NickName, HeadPic, Sex, Old, ...). */
		public final JSONObject info = new JSONObject();
		/** The address book the app uploaded (2016): phone → name; null until the first upload. */
		public Map<String, String> contacts;

		User(String id, String phone, String password) {
			this.id = id;
			this.phone = phone;
			this.password = password;
		}
	}

	/** Ids (and so chat accounts) differ from those of earlier runs against the same chat server. */
	private final AtomicInteger nextId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000000) * 10);
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** The last code sent to each phone (1003). */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Third-party accounts not yet bound to a phone ("type,id" → the 1016 request's arguments). */
	private final Map<String, String[]> unbound = new ConcurrentHashMap<String, String[]>();
	private final Random random = new Random();

	public User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** Stores a new user and makes its chat account (JID = user id, password = Okey). */
	public synchronized User register(StubServer s, String phone, String password, String nickName, int sex) throws Exception {
		User u = new User(String.valueOf(nextId.getAndIncrement()), phone, password);
		u.info.put("NickName", nickName).put("Sex", sex).put("HeadPic", "").put("Old", 0).put("Lv", 1)
				.put("AccountNum", u.id).put("WantState", 0).put("SysGiveTime", 10).put("BlowTime", 0).put("PKScore", 100);
		users.put(u.id, u);
		ChatAccounts.create(s, u.id, u.okey);
		return u;
	}

	/** The user whose third-party id of the given login type is loginId, or null. */
	public User byOpenId(String loginType, String loginId) {
		for (User u : users.values()) {
			if (u.info.optString(OPEN_IDS[Integer.parseInt(loginType)]).equals(loginId)) {
				return u;
			}
		}
		return null;
	}

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		User u;
		switch (r.code) {
		case "1003": // type (1 register, 2 reset password, 3 bind), phone
			if ("1".equals(r.arg(1)) && byPhone(r.arg(2)) != null) {
				return StubServer.fail("该手机号已注册");
			}
			if ("2".equals(r.arg(1)) && byPhone(r.arg(2)) == null) {
				return StubServer.fail("该手机号未注册");
			}
			codes.put(r.arg(2), String.valueOf(100000 + random.nextInt(900000)));
			return StubServer.ok(new JSONObject().put("Content", SMS_TEXT).put("BizCode", SMS_FROM));
		case "1004": // type, phone, code
			return r.arg(3).equals(codes.get(r.arg(2))) ? StubServer.ok(null) : StubServer.fail("验证码错误");
		case "1005":
			return StubServer.ok(new JSONObject().put("UpdateForced", s.updateForced).put("UpdateUrl", s.updateUrl)
					.put("UpdateNote", s.updateNote));
		case "1006": // phone, code, new password
			u = byPhone(r.arg(1));
			if (u == null || !r.arg(2).equals(codes.get(r.arg(1)))) {
				return StubServer.fail(u == null ? "该手机号未注册" : "验证码错误");
			}
			codes.remove(r.arg(1));
			u.password = r.arg(3);
			return StubServer.ok(null);
		case "1007":
			if (byPhone(r.arg(1)) != null) {
				return StubServer.fail("该手机号已注册");
			}
			register(s, r.arg(1), r.arg(2), r.arg(3), Integer.parseInt(r.arg(4)));
			return StubServer.ok(null);
		case "1008":
			u = byPhone(r.arg(1));
			if (u == null || !u.password.equals(r.arg(2))) {
				return StubServer.fail("用户名或密码错误");
			}
			return login(s, u);
		case "1016": // loginType, loginId, face, nickName, old, sex, ...
			u = byOpenId(r.arg(1), r.arg(2));
			if (u != null) {
				return login(s, u);
			}
			unbound.put(r.arg(1) + "," + r.arg(2), r.args);
			return StubServer.ok(new JSONObject().put("UserName", ""));
		case "1017": // phone, code, password, loginType, loginId
			String[] account = unbound.get(r.arg(4) + "," + r.arg(5));
			u = byPhone(r.arg(1));
			if (account == null || !r.arg(2).equals(codes.get(r.arg(1)))) {
				return StubServer.fail(account == null ? "第三方账号未授权" : "验证码错误");
			}
			if (u != null && !u.password.equals(r.arg(3))) {
				return StubServer.fail("密码错误");
			}
			if (u == null) {
				u = register(s, r.arg(1), r.arg(3), account[4], Integer.parseInt(account[6]));
				u.info.put("HeadPic", account[3]);
			}
			codes.remove(r.arg(1));
			unbound.remove(r.arg(4) + "," + r.arg(5));
			u.info.put(OPEN_IDS[Integer.parseInt(r.arg(4))], r.arg(5));
			return StubServer.ok(null);
		case "2001": // province, city, area
			if (r.session == null) {
				return StubServer.fail("请先登录");
			}
			users.get(r.session.userId).info.put("Province", r.arg(1)).put("City", r.arg(2)).put("Area", r.arg(3));
			return StubServer.ok(null);
		case "2016": // type, name:phone|name:phone...
			if (r.session == null) {
				return StubServer.fail("请先登录");
			}
			u = users.get(r.session.userId);
			u.contacts = new ConcurrentHashMap<String, String>();
			for (String entry : r.arg(2).isEmpty() ? new String[0] : r.arg(2).split("\\|")) {
				String[] contact = entry.split(":", 2);
				u.contacts.put(contact[1], contact[0]);
			}
			return StubServer.ok(null);
		default:
			return null;
		}
	}

	/** Opens a session for the user and answers with the login reply. */
	private Object login(StubServer s, User u) throws Exception {
		StubServer.Session session = s.newSession(u.id);
		JSONObject body = new JSONObject(u.info.toString());
		body.put("UserId", u.id).put("Jid", u.id).put("UserName", u.phone).put("Token", session.token)
				.put("NewKey", session.newKey).put("Okey", u.okey).put("RobotJid", "admin").put("RobotUid", 0)
				.put("UploadPhoneFriends", u.contacts == null ? 1 : 0).put("ChangeDev", 0);
		return StubServer.ok(body);
	}
}
