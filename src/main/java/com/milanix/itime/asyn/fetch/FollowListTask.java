/*
 * Loads a page of followed users for one of four activities and drives that activity's paging
 * state. The FriendMessage passed to execute is turned into a string, encrypted with the
 * application's key and posted as "Data". fetchFollows turns the reply into a BaseResponse and a
 * follows list. applyResult first tells the activity that started the task to end its refresh. On
 * state 1 it then sets the end-of-list flag, delivers the list and steps the page back when the
 * list is empty. On state 0 it shows a toast and steps the page back. The follows field is written
 * on the worker thread and is non-null only after a State "1" reply.
 */
package com.milanix.itime.asyn.fetch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.FriendSelectActivity;
import com.milanix.itime.activity.my.AddFriendMainActivity;
import com.milanix.itime.activity.my.AttendActivity;
import com.milanix.itime.activity.my.WalletSelectActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.message.friend.FriendMessage;
import com.milanix.itime.model.chat.ChatUser;
import com.milanix.itime.parse.user.UserParser;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FollowListTask extends
		AsyncTask<FriendMessage, Integer, BaseResponse> {
	private ProgressDialog dialog;
	private BaseApplication app;

	/**
	 * Null until a State "1" reply; applyResult reads it only in its state 1 branch, where it is
	 * always set.
	 */
	private List<ChatUser> follows;
	private Context context;

	@Override
	protected BaseResponse doInBackground(FriendMessage... params) {
		return fetchFollows(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		applyResult(result);
	}

	public FollowListTask(Context context) {
		this.context = context;
		app = (BaseApplication) this.context.getApplicationContext();
	}

	protected BaseResponse fetchFollows(FriendMessage... params) {
		BaseResponse b = new BaseResponse();
		String result = "";
		try {

			// Only params[0] is used. Calling execute with no argument throws here, and the catch
			// turns that into state 0.
			DebugLog.write("request=", params[0].toString());
			String request = CryptoUtil.encrypt(params[0].toString(),
					app.getNewKey());
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", request));
			// Posts to the application's account URL rather than the URLs the other fetch tasks
			// use.
			result = ServerClient.getResult(nvps, app.getAccUrl(), context,
					dialog);
			// A raw reply of "2" becomes state 2, for which applyResult only calls
			// overIwantRefresh.
			if (result.equals("2")) {
				b.setState(2);
			} else {
				JSONObject jo = new JSONObject(result);
				if (!jo.isNull("State")) {
					if ("1".equals(jo.getString("State"))) {
						b.setState(1);
						// Creating the list here means a State "1" reply without a Body still
						// delivers zero users. applyResult then treats that as an ended, empty
						// page.
						follows = new ArrayList<ChatUser>();
						if (!jo.isNull("Body")) {
							JSONObject jbody = new JSONObject(
									jo.getString("Body"));
							// getJSONArray throws if "FollowList" is absent, and the catch below
							// turns that into state 0.
							JSONArray json = jbody.getJSONArray("FollowList");
							follows = new ArrayList<ChatUser>();
							for (int i = 0; i < json.length(); i++) {
								JSONObject o = json.getJSONObject(i);
								follows.add(UserParser.parseModel(o));
							}
						}
					} else {
						b.setState(0);
						b.setMsg(jo.getString("Msg"));
					}
				} else {
					b.setState(0);
					b.setMsg(context.getResources().getString(
							R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			b.setState(0);
			b.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return b;
	}

	protected void applyResult(BaseResponse result) {
		super.onPostExecute(result);
		// This chain runs before the state checks, so the caller's refresh ends on every outcome,
		// state 2 included. Each branch checks isFinishing so a closing screen is not touched.
		if (context instanceof AttendActivity
				&& !((Activity) context).isFinishing()) {
			((AttendActivity) context).overIwantRefresh();
		} else if (context instanceof AddFriendMainActivity
				&& !((Activity) context).isFinishing()) {
			((AddFriendMainActivity) context).overIwantRefresh();
		} else if (context instanceof com.milanix.itime.activity.my.WalletSelectActivity
				&& !((Activity) context).isFinishing()) {
			((com.milanix.itime.activity.my.WalletSelectActivity) context)
					.overIwantRefresh();
		} else if (context instanceof FriendSelectActivity
				&& !((Activity) context).isFinishing()) {
			((FriendSelectActivity) context).overIwantRefresh();
		}
		if (result.getState() == 1) {
			ToastUtil.dismissDialog(dialog);

			if (context instanceof AttendActivity
					&& !((Activity) context).isFinishing()) {
				// Any page with fewer than 10 users marks the list as ended. For example, 7 users
				// sets the flag true and 10 sets it false. The size() == 0 test is already covered
				// by the < 10 test.
				if (follows.size() == 0 || follows.size() < 10) {
					((AttendActivity) context).setIWantEnd(true);
				} else {
					((AttendActivity) context).setIWantEnd(false);
				}
				((AttendActivity) context).updateIWant(follows);
				// An empty page also calls reduceIwantPage, so the activity's page counter goes
				// back one step.
				if (follows.size() == 0) {
					((AttendActivity) context).reduceIwantPage();
				}
			} else if (context instanceof AddFriendMainActivity
					&& !((Activity) context).isFinishing()) {
				// This branch and the two below only ever set the end flag to true; only
				// AttendActivity resets it to false on a full page.
				if (follows.size() == 0 || follows.size() < 10) {
					((AddFriendMainActivity) context).setIWantEnd(true);
				}
				((AddFriendMainActivity) context).update(follows);
				if (follows.size() == 0) {
					((AddFriendMainActivity) context).reduceIwantPage();
				}
			} else if (context instanceof WalletSelectActivity
					&& !((Activity) context).isFinishing()) {
				if (follows.size() == 0 || follows.size() < 10) {
					((WalletSelectActivity) context).setIWantEnd(true);
				}
				((WalletSelectActivity) context).update(follows);
				if (follows.size() == 0) {
					((WalletSelectActivity) context).reduceIwantPage();
				}
			} else if (context instanceof FriendSelectActivity
					&& !((Activity) context).isFinishing()) {
				if (follows.size() == 0 || follows.size() < 10) {
					((FriendSelectActivity) context).setIWantEnd(true);
				}
				((FriendSelectActivity) context).update(follows);
				if (follows.size() == 0) {
					((FriendSelectActivity) context).reduceIwantPage();
				}
			}

		} else if (result.getState() == 0) {
			// On failure the page is stepped back for whichever activity started the task; only
			// AttendActivity also clears its end flag.
			ToastUtil.dismissDialog(dialog);
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			if (context instanceof AttendActivity
					&& !((Activity) context).isFinishing()) {
				((AttendActivity) context).reduceIwantPage();
				((AttendActivity) context).setIWantEnd(false);
			} else if (context instanceof AddFriendMainActivity
					&& !((Activity) context).isFinishing()) {
				((AddFriendMainActivity) context).reduceIwantPage();
			} else if (context instanceof WalletSelectActivity
					&& !((Activity) context).isFinishing()) {
				((WalletSelectActivity) context).reduceIwantPage();
			} else if (context instanceof FriendSelectActivity
					&& !((Activity) context).isFinishing()) {
				((FriendSelectActivity) context).reduceIwantPage();
			}

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (context instanceof AddFriendMainActivity) {
			((Activity) context).isFinishing();
		}
	}

}
