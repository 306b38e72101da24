package com.milanix.itime;

import android.content.Context;

/**
 * 保存应用上下文
 */
public class AppContextHolder {

	private static final AppContextHolder instance = new AppContextHolder();

	private Context context;

	public static AppContextHolder getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}
}
