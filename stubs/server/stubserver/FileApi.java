// Part of the stand-in backend: file uploads (5001-5005). Each upload is kept in memory and served
// back at /files/<FileID>.
package stubserver;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class FileApi implements StubServer.Api {

	private final AtomicInteger nextId = new AtomicInteger(1);

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		if (!r.code.startsWith("500") || r.files.isEmpty()) {
			return null;
		}
		String id = nextId.getAndIncrement() + "";
		for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
			s.files.put(id, file.getValue());
		}
		if (r.code.equals("5001")) {
			s.api(ProfileApi.class).uploaded(s, r.arg(2), r.arg(3), id, s.url("files/" + id));
		}
		return new JSONObject().put("FileID", id).put("FileUrl", s.url("files/" + id)).put("Error", "");
	}
}
