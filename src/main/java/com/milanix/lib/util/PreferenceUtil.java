/*
 * Static wrappers over four private SharedPreferences files, each named by a fixed string, holding
 * only string values. Every getter returns "" for a missing key, so a caller can't tell an absent
 * value from an empty one. A save writes a whole map in one commit. A delete removes one key, or
 * clears the User or Update file.
 */
package com.milanix.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 四个SharedPreferences文件: User(当前用户), One(本次配置/会话), App(应用), Update(升级)
 */
public class PreferenceUtil {

	private static SharedPreferences sp(String name, Context context) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously on the calling thread. Keys not in map are left as they are. A
	 * null value removes its key, since putString with null acts as remove.
	 */
	private static void save(String name, Map<String, String> map, Context context) {
		SharedPreferences.Editor editor = sp(name, context).edit();
		for (Map.Entry<String, String> e : map.entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		editor.commit();
	}

	/**
	 * Removes one key and commits at once. Other keys in the file are untouched.
	 */
	private static void del(String name, String key, Context context) {
		sp(name, context).edit().remove(key).commit();
	}

	public static String getSharePreferensUser(String key, Context context) {
		return sp("itime_user", context).getString(key, "");
	}

	public static String getSharePreferensOne(String key, Context context) {
		return sp("itime_one", context).getString(key, "");
	}

	public static String getSharePreferensApp(String key, Context context) {
		return sp("itime_app", context).getString(key, "");
	}

	public static String getSharePreferensUpdate(String key, Context context) {
		return sp("itime_update", context).getString(key, "");
	}

	public static void saveSharePreferensUser(Map<String, String> map, Context context) {
		save("itime_user", map, context);
	}

	public static void saveSharePreferensOne(Map<String, String> map, Context context) {
		save("itime_one", map, context);
	}

	public static void saveSharePreferensApp(Map<String, String> map, Context context) {
		save("itime_app", map, context);
	}

	public static void saveSharePreferensUpdate(Map<String, String> map, Context context) {
		save("itime_update", map, context);
	}

	public static void delSharePreferensUserbyName(String key, Context context) {
		del("itime_user", key, context);
	}

	public static void delSharePreferensOnebyName(String key, Context context) {
		del("itime_one", key, context);
	}

	public static void delSharePreferensAppbyName(String key, Context context) {
		del("itime_app", key, context);
	}

	/**
	 * Clears every key in the user file. The One and App files have no clear method here, only
	 * single-key deletes.
	 */
	public static void delSharePreferensUser(Context context) {
		sp("itime_user", context).edit().clear().commit();
	}

	public static void delSharePreferensUpdate(Context context) {
		sp("itime_update", context).edit().clear().commit();
	}
}
