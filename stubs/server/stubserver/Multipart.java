// Part of the stand-in backend: reads a multipart/form-data upload into its fields and files.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Multipart {

	static Map<String, String> parse(byte[] body, String contentType, Map<String, byte[]> files) {
		Map<String, String> fields = new HashMap<String, String>();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		// ISO-8859-1 keeps one char per byte, so indexes map straight back to the bytes.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int pos = text.indexOf(boundary);
		while (pos >= 0) {
			int headStart = pos + boundary.length() + 2;
			int headEnd = text.indexOf("\r\n\r\n", headStart);
			int next = text.indexOf(boundary, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = text.substring(headStart, headEnd);
			String name = attr(head, "name");
			byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (attr(head, "filename") != null) {
				files.put(name, value);
			} else if (name != null) {
				fields.put(name, new String(value, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return fields;
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(key + "=\"");
		if (i < 0) {
			return null;
		}
		int start = i + key.length() + 2;
		return head.substring(start, head.indexOf('"', start));
	}
}
