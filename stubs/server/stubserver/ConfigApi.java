// Part of the stand-in backend: the route request (code 0), the app config (1014) and the city
// list (1015), answered from this server's own settings.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigApi implements StubServer.Api {

	private static final String[][] CITIES = { { "1", "1", "北京", "B" }, { "2", "2", "上海", "S" },
			{ "3", "3", "广州", "G" }, { "4", "3", "深圳", "S" }, { "5", "4", "杭州", "H" } };

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		case "0":
			if (s.routeError != null) {
				return StubServer.fail(s.routeError);
			}
			JSONObject route = new JSONObject();
			for (String name : new String[] { "TradeUrl", "TrendsUrl", "AccUrl", "BaseUrl", "ChatUrl", "PagesUrl",
					"NewGameUrl", "AdditiveUrl", "DreamUrl", "GuestUrl" }) {
				route.put(name, s.url("api/" + name));
			}
			route.put("UploadUrl", s.url("upload"));
			route.put("ChatHost", "127.0.0.1").put("ChatPort", s.chatPort).put("ChatDomain", "localhost");
			route.put("Did", StubServer.randomToken().substring(0, 12));
			route.put("UpdateForced", s.updateForced).put("UpdateUrl", s.updateUrl).put("UpdateNote", s.updateNote);
			return StubServer.ok(route);
		case "1014":
			JSONArray exchange = new JSONArray();
			exchange.put(new JSONObject().put("Times", "60").put("SysTimes", "10").put("Money", "6"));
			exchange.put(new JSONObject().put("Times", "300").put("SysTimes", "60").put("Money", "30"));
			return StubServer.ok(new JSONObject().put("ServicePhone", "400-000-0000")
					.put("ExchangeMethod", exchange.toString()).put("Banner", "[]").put("Topic", "")
					.put("TransferAble", "1"));
		case "1015":
			JSONArray citys = new JSONArray();
			for (String[] c : CITIES) {
				citys.put(new JSONObject().put("Id", c[0]).put("proID", c[1]).put("cityName", c[2]).put("FirstZM", c[3])
						.put("Sort", c[0]));
			}
			return StubServer.ok(new JSONObject().put("Citys", citys));
		default:
			return null;
		}
	}
}
