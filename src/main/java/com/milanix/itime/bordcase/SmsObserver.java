/*
 * On each change notification, re-queries the inbox for the newest message from smsNo or
 * containing content, and takes the first run of 4 to 8 digits in its body. That text is sent to
 * the handler under the given what code. The cursor is closed in finally after any non-null query.
 */
package com.milanix.itime.bordcase;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听验证码短信: 收件箱最新一条来自 smsNo 或含有 content 的短信，取其中的数字验证码，
 * 以 Message(what, 验证码) 发给 handler
 */
public class SmsObserver extends ContentObserver {

	private final Handler handler;
	private final Activity activity;
	private final String smsNo;
	private final String content;
	private final int what;

	public SmsObserver(Handler handler, Activity activity, String smsNo, String content, int what) {
		super(handler);
		this.handler = handler;
		this.activity = activity;
		this.smsNo = smsNo;
		this.content = content;
		this.what = what;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor c = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" },
				"address = ? or body like ?", new String[] { smsNo, "%" + content + "%" }, "date desc");
		if (c == null) {
			return;
		}
		try {
			if (c.moveToFirst()) {
				// The match is greedy. For example, "code 123456, valid 5 min" yields 123456, and
				// a run of nine digits yields its first eight.
				Matcher m = Pattern.compile("\\d{4,8}").matcher(c.getString(0));
				if (m.find()) {
					handler.obtainMessage(what, m.group()).sendToTarget();
				}
			}
		} finally {
			c.close();
		}
	}
}
