/*
 * Builds the comma-separated text of a friend request line. Its layout depends on type: the page
 * size is always 10, friendType is used only when type is 0, and name is included and URL-encoded
 * only in the other case.
 */
package com.milanix.itime.message.friend;

import android.content.Context;

import com.milanix.itime.BaseApplication;

import java.net.URLEncoder;

public class FriendMessage {
	private BaseApplication application;
	private int page;
	private int type;
	private String name;
	private int friendType;

	/**
	 * The cast only succeeds if the app's application context is a BaseApplication; otherwise it
	 * throws ClassCastException.
	 */
	public FriendMessage(int type, int page, String name, Context context) {
		this.application = (BaseApplication) context.getApplicationContext();
		this.page = page;
		this.type = type;
		this.name = name;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * friendType stays 0 unless setFriendType is called. With type 0, page 2 and friendType 1 the
	 * result is "2011,2,10,1"; with type 3, name "a b" and page 1 it is "2003,a+b,3,1,10".
	 */
	@Override
	public String toString() {
		return this.type == 0 ? "2011," + page + ",10," + friendType
				: "2003," + URLEncoder.encode(name) + "," + type + "," + page
						+ ",10";
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}
}
