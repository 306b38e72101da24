/*
 * Filters a friend list by a search key in the background and shows the matches in an
 * AddressBookActivity through update(friends, 1). A numeric key matches phone numbers by
 * substring; any other key is compared by pinyin prefix. setFriends must be called before execute,
 * because searchFriends iterates that list directly and then replaces it with the matches.
 */
package com.milanix.itime.asyn.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.activity.msg.AddressBookActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.UserInfo;
import com.milanix.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchTask extends AsyncTask<String, Void, BaseResponse> {

	private List<UserInfo> friends;
	private Context context;
	private BaseApplication application;

	@Override
	protected BaseResponse doInBackground(String... params) {
		return searchFriends(params);
	}

	protected BaseResponse searchFriends(String... params) {
		BaseResponse response = new BaseResponse();
		String key = params[0];
		List<UserInfo> resultFriends = new ArrayList<UserInfo>();
		// Example: key "138" keeps a friend whose phone is "13800001111" and drops one whose phone
		// is "15900001380" only if "138" does not appear in it.
		if (StringUtil.isNumeric(key.toString())) {
			for (int i = 0; i < friends.size(); i++) {
				UserInfo user = friends.get(i);
				if (user.getPhone().contains(key))
					resultFriends.add(user);
			}
		} else {
			// Only the first pinyin form of the key is used, lowercased. A name matches when
			// either of its two pinyin forms starts with that key; the name's forms are not
			// lowercased here.
			String[] nameAry = StringUtil.getPinYin(key);
			String name = nameAry[0].toLowerCase();
			for (int i = 0; i < friends.size(); i++) {
				UserInfo user = friends.get(i);
				String uname = user.getUname();
				String[] ary = StringUtil.getPinYin(uname);
				String py = ary[0];
				String pyall = ary[1];
				if (py.startsWith(name) || pyall.startsWith(name)) {
					resultFriends.add(user);
				}
			}
		}
		// After this line friends holds only the matches, which showSearchResult passes to the
		// host.
		friends = resultFriends;
		return response;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		showSearchResult(result);
	}

	protected void showSearchResult(BaseResponse response) {
		super.onPostExecute(response);
		if (context instanceof AddressBookActivity && !((AddressBookActivity) context).isFinishing()) {
			((AddressBookActivity) context).update(friends, 1);
		}
	}

	public FriendSearchTask(Context context) {
		this.context = context;
		application = (BaseApplication) context.getApplicationContext();
	}

	public void setFriends(List<UserInfo> friends) {
		this.friends = friends;
	}

}
