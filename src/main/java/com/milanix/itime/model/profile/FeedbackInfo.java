package com.milanix.itime.model.profile;

import java.net.URLEncoder;

/**
 * 用户反馈: toString is the request text "11012,developerId,URLenc(content)".
 */
public class FeedbackInfo {
	private String content;
	private int developerId;

	public FeedbackInfo(String content, int developerId) {
		this.content = content;
		this.developerId = developerId;
	}

	@Override
	public String toString() {
		// The one-argument URLEncoder.encode uses the default charset, UTF-8 on Android, and
		// escapes commas so the content cannot add fields.
		return "11012," + developerId + "," + URLEncoder.encode(content);
	}
}
