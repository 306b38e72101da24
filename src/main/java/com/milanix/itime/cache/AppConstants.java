package com.milanix.itime.cache;

public class AppConstants {

	/** App 配置中首页横幅图片(JSON)的键 */
	public static final String BANNER_IMGS = "BANNER_IMGS";
}
