// Part of the stand-in backend: chat: messages kept for sync (6001, 6002), expressions (6003) and contact info (2009).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatApi implements StubServer.Api {

	/** A chat message as the sender's app posted it (6001). */
	public static class Kept {
		public final String from, to, chatbody, addTime;

		Kept(String from, String to, String chatbody) {
			this.from = from;
			this.to = to;
			this.chatbody = chatbody;
			addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
	}

	public final List<Kept> messages = new ArrayList<Kept>();

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		case "6001":
			if (r.session == null) {
				return StubServer.fail("请先登录");
			}
			new JSONObject(r.fields.get("Data")); // the message JSON, read back by 6002
			synchronized (messages) {
				messages.add(new Kept(r.session.userId, r.fields.get("RevId"), r.fields.get("Data")));
			}
			return StubServer.ok(null);
		case "6002":
			return r.session == null ? StubServer.fail("请先登录") : sync(s, r.session.userId, r.fields.get("SendTime"));
		case "6003":
			// The catalogue: category 1 (Pid 0) with its 24 faces; Pid 0 asks for all of it.
			String pid = r.fields.get("Pid");
			JSONArray expressions = new JSONArray();
			for (int id = 1; id <= 25; id++) {
				int parent = id == 1 ? 0 : 1;
				if ("0".equals(pid) || pid.equals(parent + "")) {
					expressions.put(new JSONObject().put("Id", id).put("Pid", parent).put("Name", id == 1 ? "默认" : "表情" + (id - 1))
							.put("CoverPath", "").put("ImgPath", "face_" + (id - 1) + ".gif").put("Sort", id));
				}
			}
			return StubServer.ok(new JSONObject().put("Expressions", expressions));
		case "2009":
			if ("0".equals(r.arg(1))) {
				// The customer-service robot the login reply names (RobotUid 0, RobotJid admin).
				return StubServer.ok(new JSONObject().put("Jid", "admin").put("NickName", "爱时间客服").put("HeadPic", "").put("Sex", 1));
			}
			AccountApi.User u = s.api(AccountApi.class).users.get(r.arg(1));
			if (r.session == null || u == null) {
				return StubServer.fail("用户不存在");
			}
			return StubServer.ok(new JSONObject().put("Jid", u.id).put("NickName", u.info.get("NickName"))
					.put("HeadPic", u.info.get("HeadPic")).put("Sex", u.info.get("Sex")));
		default:
			return null;
		}
	}

	/** The user's messages sent after sendTime, grouped by the other user. */
	private Object sync(StubServer s, String me, String sendTime) throws Exception {
		Map<String, JSONArray> byUser = new LinkedHashMap<String, JSONArray>();
		synchronized (messages) {
			for (Kept k : messages) {
				String other = me.equals(k.from) ? k.to : me.equals(k.to) ? k.from : null;
				if (other != null && new JSONObject(k.chatbody).optString("SendTime").compareTo(sendTime) > 0) {
					if (!byUser.containsKey(other)) {
						byUser.put(other, new JSONArray());
					}
					byUser.get(other).put(new JSONObject().put("AddTime", k.addTime).put("chatbody", k.chatbody));
				}
			}
		}
		JSONArray body = new JSONArray();
		for (Map.Entry<String, JSONArray> e : byUser.entrySet()) {
			AccountApi.User u = s.api(AccountApi.class).users.get(e.getKey());
			body.put(new JSONObject().put("Uid", e.getKey()).put("Jid", e.getKey())
					.put("Name", u == null ? "" : u.info.get("NickName")).put("Face", u == null ? "" : u.info.get("HeadPic"))
					.put("Chat", e.getValue()));
		}
		return StubServer.ok(body);
	}
}
