// Part of the stand-in backend: accounts and sessions. Registering (1007) stores a user and makes
// its chat account on the chat server; logging in (1008) checks the password and opens a session.
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AccountApi implements StubServer.Api {

	/** A user: login name and password, and the profile fields the app reads. */
	public static class User {
		public final String id;
		public final String phone;
		public String password;
		public final String okey = StubServer.randomToken().substring(0, 10);
		/** Profile fields under the names of the login reply (NickName, HeadPic, Sex, Old, ...). */
		public final JSONObject info = new JSONObject();

		User(String id, String phone, String password) {
			this.id = id;
			this.phone = phone;
			this.password = password;
		}
	}

	/** Ids (and so chat accounts) differ from those of earlier runs against the same chat server. */
	private final AtomicInteger nextId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000000) * 10);
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();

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

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		case "1007":
			if (byPhone(r.arg(1)) != null) {
				return StubServer.fail("该手机号已注册");
			}
			register(s, r.arg(1), r.arg(2), r.arg(3), Integer.parseInt(r.arg(4)));
			return StubServer.ok(null);
		case "1008":
			User u = byPhone(r.arg(1));
			if (u == null || !u.password.equals(r.arg(2))) {
				return StubServer.fail("用户名或密码错误");
			}
			StubServer.Session session = s.newSession(u.id);
			JSONObject body = new JSONObject(u.info.toString());
			body.put("UserId", u.id).put("Jid", u.id).put("UserName", u.phone).put("Token", session.token)
					.put("NewKey", session.newKey).put("Okey", u.okey).put("RobotJid", "admin").put("RobotUid", 0)
					.put("UploadPhoneFriends", 0).put("ChangeDev", 0);
			return StubServer.ok(body);
		default:
			return null;
		}
	}
}
