package com.milanix.itime.cache;

public class AppConstants {

	/** App 配置中首页横幅图片(JSON)的键 */
	public static final String BANNER_IMGS = "BANNER_IMGS";

	/** Only apps signed as this one may send the broadcasts that carry chat messages and posts. */
	public static final String BROADCAST_PERMISSION = "com.milanix.itime.permission.BROADCAST";
}
