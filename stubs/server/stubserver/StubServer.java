// Stand-in for the app's backend (route, config and data servers): a small HTTP server on this
// machine that keeps everything in memory. Requests are form POSTs whose field Data holds
// CryptoUtil.encrypt("code,arg,...", key); replies are {"State","Msg","Body"} JSON or a bare 2.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

	/** The fixed keys the app encrypts with before it has a session key. */
	static final List<String> FIXED_KEYS = Arrays.asList("YOUR_ENCRYPTION_KEY", "YOUR_REQUEST_KEY",
			"REQUEST_KEY_PLACEHOLDER", "GUEST_KEY_PLACEHOLDER", "DEFAULT_KEY_PLACEHOLDER",
			"YOUR_SECRET_KEY", "YOUR_DES_KEY", "ENCRYPT_KEY_PLACEHOLDER");

	/** A request after decoding: its command code, arguments and the caller's session. */
	public static class Request {
		public String code;
		public String[] args;
		public Session session;
		public Map<String, String> fields;
		public Map<String, byte[]> files;

		public String arg(int i) {
			return i < args.length ? args[i] : "";
		}
	}

	/** A logged-in user's session: the token the app sends and the key it encrypts with. */
	public static class Session {
		public final String token;
		public final String newKey;
		public final String userId;

		Session(String token, String newKey, String userId) {
			this.token = token;
			this.newKey = newKey;
			this.userId = userId;
		}
	}

	/** One group of commands. */
	public interface Api {
		/** The reply for the request, or null when the command is not this group's. */
		Object handle(StubServer server, Request request) throws Exception;
	}

	private final HttpServer http;
	public final int port;
	public final int chatPort;
	public final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final List<Api> apis;
	/** When set, the route request answers State 0 with this message. */
	public volatile String routeError;
	/** What the route request tells the app about updates. */
	public volatile String updateUrl = "", updateForced = "0", updateNote = "";

	public StubServer(int port, int chatPort, Api... apis) throws IOException {
		this.chatPort = chatPort;
		this.apis = Arrays.asList(apis);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		this.port = http.getAddress().getPort();
	}

	/** The server with every command group; port 0 picks a free port. */
	public static StubServer start(int port, int chatPort) throws IOException {
		return new StubServer(port, chatPort, new ConfigApi(), new AccountApi(), new FileApi(), new HallApi(),
				new WantApi(), new DynamicApi(), new GameApi(), new ChatApi(), new ProfileApi(), new SocialApi(), new WalletApi());
	}

	/** The command group of the given type, for groups that read each other's data. */
	public <T extends Api> T api(Class<T> type) {
		for (Api a : apis) {
			if (type.isInstance(a)) {
				return type.cast(a);
			}
		}
		return null;
	}

	public void stop() {
		http.stop(0);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port + "/" + path;
	}

	public Session newSession(String userId) {
		Session s = new Session(randomToken(), randomToken().substring(0, 8), userId);
		sessions.put(s.token, s);
		return s;
	}

	static String randomToken() {
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}

	public static JSONObject ok(Object body) throws Exception {
		return new JSONObject().put("State", "1").put("Msg", "").put("Body", body == null ? new JSONObject() : body);
	}

	/** A web page reply with the given body. */
	static String html(CharSequence body) {
		return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}

	public static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("State", "0").put("Msg", msg);
	}

	private void serve(HttpExchange ex) throws IOException {
		String reply;
		int status = 200;
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
				byte[] data = files.get(path.substring("/files/".length()));
				if (data == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					ex.sendResponseHeaders(200, data.length);
					ex.getResponseBody().write(data);
				}
				ex.close();
				return;
			}
			Request req = "GET".equals(ex.getRequestMethod()) ? page(ex) : parse(ex);
			Object out = null;
			if (req == null) {
				out = "2";
			} else {
				for (Api api : apis) {
					out = api.handle(this, req);
					if (out != null) {
						break;
					}
				}
				if (out == null) {
					out = fail("unknown command " + req.code);
				}
			}
			reply = out.toString();
		} catch (Exception e) {
			e.printStackTrace();
			reply = "2";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (reply.startsWith("<html") ? "text/html" : "text/plain") + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private Request parse(HttpExchange ex) throws Exception {
		byte[] body = readAll(ex.getRequestBody());
		Request req = new Request();
		req.files = new HashMap<String, byte[]>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			req.fields = Multipart.parse(body, type, req.files);
		} else {
			req.fields = form(new String(body, StandardCharsets.UTF_8));
		}
		Session session = req.fields.containsKey("Token") ? sessions.get(req.fields.get("Token")) : null;
		if (req.fields.containsKey("cmd")) {
			// The chat server's plain commands carry their fields unencrypted.
			req.code = req.fields.get("cmd");
			req.args = new String[] { req.code };
			req.session = session;
			return req;
		}
		String data = req.fields.get("Data");
		if (data == null) {
			return null;
		}
		String plain = null;
		if (session != null) {
			plain = decrypt(data, session.newKey);
		}
		for (int i = 0; plain == null && i < FIXED_KEYS.size(); i++) {
			plain = decrypt(data, FIXED_KEYS.get(i));
		}
		if (plain == null && data.matches("\\d+(,.*)?")) {
			// Some commands (feedback 11011, 11012) come unencrypted.
			plain = data;
		}
		if (plain == null) {
			return null;
		}
		req.args = plain.split(",", -1);
		for (int i = 0; i < req.args.length; i++) {
			req.args[i] = URLDecoder.decode(req.args[i], "UTF-8");
		}
		req.code = req.args[0];
		req.session = session;
		return req;
	}

	/** A web page request (GET path?query): code is the path, fields the query; the groups answer with HTML. */
	private Request page(HttpExchange ex) throws Exception {
		Request req = new Request();
		req.code = ex.getRequestURI().getPath().substring(1);
		req.args = new String[] { req.code };
		String query = ex.getRequestURI().getRawQuery();
		req.fields = form(query == null ? "" : query);
		req.files = new HashMap<String, byte[]>();
		return req;
	}

	/** The plain text, or null when the key does not fit (the text must start with a code). */
	static String decrypt(String data, String key) {
		try {
			byte[] k = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), 8);
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"));
			String plain = new String(c.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
			return plain.matches("(?s)\\d+(,.*)?") ? plain : null;
		} catch (Exception e) {
			return null;
		}
	}

	static Map<String, String> form(String body) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? Integer.parseInt(args[1]) : 5222);
		System.out.println("stand-in server on port " + s.port);
	}
}
