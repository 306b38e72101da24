/*
 * Reads every phone number in the contacts provider into UserInfo objects.
 */
package com.milanix.lib.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.milanix.itime.model.profile.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 */
public class ContactUtil {

	/** 通讯录里每个电话号码一项（姓名、号码、排序键），按排序键排序 */
	public static List<UserInfo> getContactInfo(Context context) {
		List<UserInfo> contacts = new ArrayList<UserInfo>();
		// The provider does the sorting by SORT_KEY_PRIMARY, so a contact with two numbers appears
		// twice.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY }, null, null,
				Phone.SORT_KEY_PRIMARY);
		// query can return null, and then the list comes back empty.
		if (cursor == null) {
			return contacts;
		}
		while (cursor.moveToNext()) {
			UserInfo info = new UserInfo();
			// These column indexes follow the projection order: name, number, sort key.
			info.setUname(cursor.getString(0));
			info.setPhone(cursor.getString(1));
			info.setSort_key(cursor.getString(2));
			contacts.add(info);
		}
		cursor.close();
		return contacts;
	}
}
