/*
 * Loads a page of wish entries and two summary counts for MyHelpListActivity, without a progress
 * dialog. The caller's first string is encrypted with the application's key and posted to the
 * dream URL. A State "1" reply sets wantItems, wantNum and endWantNum from Body, and parseWant
 * parses each list entry together with its optional BragLog records. applyResult calls failupdate
 * on a MyHelpListActivity that is not finishing. On success it then marks the end when fewer than
 * 10 entries arrived and passes the list and both counts; on state 0 it shows the message as a
 * toast.
 */
package com.milanix.itime.asyn.fetch;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.MyHelpListActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.TimeRecord;
import com.milanix.itime.model.profile.WantProfile;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantListTask extends AsyncTask<String, Integer, BaseResponse> {

	private Context context;

	private BaseApplication app;

	/**
	 * Null until a State "1" reply; applyResult reads it only in its state 1 branch, where it is
	 * always set.
	 */
	private List<WantProfile> wantItems;

	/**
	 * Together with endWantNum, stays 0 when Body is absent; otherwise read from WantNum and
	 * EndWantNum, which default to 0.
	 */
	private int wantNum;

	private int endWantNum;

	public WantListTask(Context context) {
		this.context = context;
		app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return fetchWantList(params);
	}

	protected BaseResponse fetchWantList(String... params) {
		BaseResponse b = new BaseResponse();
		String result = "";
		try {
			DebugLog.write("request=", params[0]);
			// Only params[0] is used. A missing argument throws, and the catch below turns that
			// into state 0.
			String request = CryptoUtil.encrypt(params[0], app.getNewKey());

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", request));

			result = ServerClient.getResult(nvps, app.getDreamUrl(), context,
					null);
			// A raw reply of "2" becomes state 2, for which applyResult only calls failupdate.
			if (result.equals("2")) {
				b.setState(2);
			} else {
				JSONObject jo = new JSONObject(result);
				if (!jo.isNull("State")) {
					if ("1".equals(jo.getString("State"))) {
						b.setState(1);
						// Creating the list before the Body check means a State "1" reply without
						// a Body delivers an empty list, which then marks the list as ended.
						wantItems = new ArrayList<WantProfile>();
						if (!jo.isNull("Body")) {
							JSONObject o = new JSONObject(jo.getString("Body"));
							wantNum = o.optInt("WantNum", 0);
							endWantNum = o.optInt("EndWantNum", 0);

							// getJSONArray throws if "WantList" is absent, and the catch turns
							// that into state 0.
							JSONArray json = o.getJSONArray("WantList");
							for (int i = 0; i < json.length(); i++) {
								JSONObject item = json.getJSONObject(i);
								WantProfile m = parseWant(item);
								wantItems.add(m);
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

		// failupdate runs on every outcome, before the state branches, so the activity hears back
		// even when the request failed.
		if (context instanceof MyHelpListActivity
				&& !((Activity) context).isFinishing())
			((MyHelpListActivity) context).failupdate();
		if (result.getState() == 1) {

			if (context instanceof MyHelpListActivity
					&& !((Activity) context).isFinishing()) {
				// For example, 3 entries sets the end flag true. With 10 or more entries the flag
				// is left as it was, since nothing here sets it false.
				if (wantItems.size() == 0 || wantItems.size() < 10) {
					((MyHelpListActivity) context).setEnd(true);
				}

				((MyHelpListActivity) context).update(wantItems, wantNum,
						endWantNum);
			}

		} else if (result.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}

	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		applyResult(result);
	}

	/**
	 * Parses one entry of the want list.
	 * 
	 * @param jo
	 * @throws JSONException
	 */
	private WantProfile parseWant(JSONObject jo) throws JSONException {
		WantProfile m = new WantProfile();
		List<TimeRecord> bragLog = new ArrayList<TimeRecord>();

		// Missing fields fall back to defaults: 0 for numbers, "***" for text, sex 1 and level
		// "0".
		m.setUid(jo.optInt("Uid", 0));
		m.setHeader(jo.optString("HeadPic", "***"));
		m.setName(jo.optString("NickName", "***"));
		m.setMyTotalMinutes(jo.optInt("MyTotalMinutes", 0));
		m.setTime(jo.optString("LastTime", "***"));
		m.setSex(jo.optInt("Sex", 1));
		m.setWantId(jo.optInt("WantId", 0));
		m.setWantName(jo.optString("WantName", "***"));
		m.setLastMinutes(jo.optInt("LastMinutes", 0));
		m.setPriceMinutes(jo.optInt("TotalMinutes", 0));
		m.setTotalMinutes(jo.optInt("PriceMinutes", 0));
		m.setState(jo.optInt("State", 0));
		m.setUser_lv(jo.optString("Lv", "0"));

		// BragLog is optional, and an entry without it gets an empty list. If the key is present
		// but its value is not an array, getJSONArray throws and the whole reply becomes state 0.
		if (jo.has("BragLog")) {
			JSONArray bragArray = jo.getJSONArray("BragLog");

			for (int i = 0; i < bragArray.length(); i++) {
				JSONObject braJo = bragArray.getJSONObject(i);
				TimeRecord t = new TimeRecord();
				// Each record keeps AddTime as a string, defaulting to "0", and Minutes as an int,
				// defaulting to 0.
				t.setAddTime(braJo.optString("AddTime", "0"));
				t.setMinutes(braJo.optInt("Minutes", 0));
				bragLog.add(t);
			}
		}
		m.setBragList(bragLog);
		return m;
	}
}
