/*
 * Sends POST requests and returns the response body as UTF-8 text, or "2" when the status isn't
 * 200 or any I/O step fails. getResult sends url-encoded form fields and postString sends
 * multipart text and file parts; both add the Token from BaseApplication when it isn't empty.
 * login builds a LoginRequest from the decrypted saved credentials plus device facts from
 * NetworkUtil2 and SimCardInfo, and hands it to LoginTask2.
 */
package com.milanix.lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.asyn.login.LoginTask2;
import com.milanix.itime.request.LoginRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * 服务器请求: 表单POST(UTF-8)并附加 Token；HTTP 错误或 IOException 时返回 "2"
 */
public class ServerClient {

	public static String getResult(List<? extends NameValuePair> params, String url, Context context, ProgressDialog pd)
			throws IOException {
		// Each name and value is URL-encoded, and "&" goes only between pairs. Example: a=1 and
		// b="x y" become "a=1&b=x+y".
		StringBuilder form = new StringBuilder();
		for (NameValuePair p : params) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
					.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		String token = token(context);
		if (!TextUtils.isEmpty(token)) {
			// Token goes last, as an ordinary form field after the caller's params.
			form.append(form.length() == 0 ? "" : "&").append("Token=").append(URLEncoder.encode(token, "UTF-8"));
		}
		try {
			// Both request methods do blocking network I/O, so they must run off the main thread.
			HttpURLConnection con = open(url);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Closing the stream ends the request body. read then sends the request and waits for
			// the status.
			try (OutputStream out = con.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			return read(con);
		} catch (IOException e) {
			e.printStackTrace();
			return "2";
		}
	}

	/** multipart 上传: String 值为文本字段，File 值为文件字段，另加 Token */
	public static String postString(String url, Map<String, Object> params, Context context, ProgressDialog pd,
			Handler handler) throws IOException {
		// The boundary is made unique per call from the clock. Each part opens with "--" plus the
		// boundary, and the body ends with "--boundary--".
		String boundary = "----iTime" + System.currentTimeMillis();
		try {
			HttpURLConnection con = open(url);
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = con.getOutputStream()) {
				String token = token(context);
				if (!TextUtils.isEmpty(token)) {
					part(out, boundary, "Token", null, token.getBytes(StandardCharsets.UTF_8));
				}
				for (Map.Entry<String, Object> e : params.entrySet()) {
					if (e.getValue() instanceof File) {
						File f = (File) e.getValue();
						// Each file is read fully into memory before it is written. Parts follow
						// the map's iteration order.
						part(out, boundary, e.getKey(), f.getName(), Files.readAllBytes(f.toPath()));
					} else {
						part(out, boundary, e.getKey(), null, String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8));
					}
				}
				out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			return read(con);
		} catch (IOException e) {
			e.printStackTrace();
			return "2";
		}
	}

	/** 用保存的账号密码自动登录，登录后的跳转由 LoginTask2 按 mode 处理 */
	public static void login(Context context, int mode, ProgressDialog pd) {
		AesUtil aes = AesUtil.getInstance();
		LoginRequest request = new LoginRequest(
				aes.decrypt("YOUR_AES_KEY_16B", PreferenceUtil.getSharePreferensUser("user_username", context)),
				aes.decrypt("YOUR_AES_KEY_16B", PreferenceUtil.getSharePreferensUser("userPsw", context)));
		SimCardInfo simInfo = SimCardInfo.getInstance(context);
		request.setNetwork(NetworkUtil2.getNetType(context));
		request.setSim1Sn(simInfo.getImeiSIM1());
		request.setSim2Sn(simInfo.getImeiSIM2());
		request.setBlueTooth(NetworkUtil2.getBlueTooth(context));
		request.setOSVer(NetworkUtil2.getOSVesion());
		request.setOSCore(System.getProperty("os.version"));
		// Returns at once. The login request and the navigation that follows are done by
		// LoginTask2.
		new LoginTask2(context, mode, pd).execute(request);
	}

	private static String token(Context context) {
		return ((BaseApplication) context.getApplicationContext()).getToken();
	}

	/**
	 * Connect timeout is 15 s and read timeout is 30 s. setDoOutput lets a request body be
	 * written.
	 */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		return con;
	}

	/**
	 * Text parts are marked text/plain UTF-8. File parts carry a filename and
	 * application/octet-stream. Each part ends with CRLF before the next boundary line.
	 */
	private static void part(OutputStream out, String boundary, String name, String fileName, byte[] data)
			throws IOException {
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName == null ? "\r\nContent-Type: text/plain; charset=UTF-8"
						: "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream")
				+ "\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.UTF_8));
		out.write(data);
		out.write("\r\n".getBytes(StandardCharsets.UTF_8));
	}

	private static String read(HttpURLConnection con) throws IOException {
		// Any status other than 200 returns "2" without reading the body.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "2";
		}
		// Reads in 4 KB chunks to the end of the stream, then decodes all bytes once as UTF-8.
		// This keeps a multi-byte character that is split across chunks whole.
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ((len = in.read(b)) != -1) {
				buf.write(b, 0, len);
			}
			return buf.toString("UTF-8");
		}
	}
}
