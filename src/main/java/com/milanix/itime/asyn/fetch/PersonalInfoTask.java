/*
 * Loads the signed-in user's profile summary for MyActivity, without a progress dialog.
 * fetchPersonal encrypts a fixed request with the application's key and posts it to the account
 * URL. On a State "1" reply it parses Body into a UserProfile and writes it straight into the
 * activity's personal field. It also saves the PKAllow flag in the app preferences and records the
 * user level on the application object. applyResult then calls updateFailDate, followed by
 * updateDate on success or a toast on failure. No raw-reply check comes before the JSON parsing,
 * so a reply that is not JSON ends as state 0 through the JSONException catch.
 */
package com.milanix.itime.asyn.fetch;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.MyActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.UserProfile;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ServerClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoTask extends AsyncTask<String, Integer, BaseResponse> {

	private int maxRetries;

	private int retryCount;

	private Context context;

	private BaseApplication app;

	public PersonalInfoTask(Context context) {
		this.context = context;
		app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return fetchPersonal(params);
	}

	protected BaseResponse fetchPersonal(String... params) {
		BaseResponse b = new BaseResponse();

		// The params are ignored. Only this fixed request is encrypted and sent; the user ID
		// appears in the log line but not in the posted data.
		String request = "2005";
		DebugLog.write("request=", request + "," + app.getUserID());
		try {
			request = CryptoUtil.encrypt(request, app.getNewKey());

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", request));
			// Passes no dialog, since this task shows none.
			String result = ServerClient.getResult(nvps, app.getAccUrl(),
					context, null);
			JSONObject state = new JSONObject(result);
			// When State is absent, nothing is set on b, so applyResult sees the default state of
			// a new BaseResponse.
			if (!state.isNull("State")) {
				String tag = state.getString("State");
				if ("1".equals(tag)) {
					b.setState(1);

					if (!state.isNull("Body")) {
						String realInfo = state.getString("Body");
						JSONObject jo = new JSONObject(realInfo);
						((MyActivity) context).personal = parsePersonal(jo);

						// The key combines the user ID with a fixed suffix, so each account keeps
						// its own flag. A missing PKAllow is saved as "1".
						Map<String, String> pkMap = new HashMap<String, String>();
						pkMap.put(app.getUserID() + "app_pkSet",
								jo.optString("PKAllow", "1"));
						PreferenceUtil.saveSharePreferensApp(pkMap, context);
					}

				} else {
					b.setState(0);
					b.setMsg(state.getString("Msg"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// All four catch blocks do the same thing: they print the trace and return state 0
			// with the req_msg_erro text.
			e.printStackTrace();
			b.setState(0);
			b.setMsg(context.getResources().getString(R.string.req_msg_erro));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			b.setState(0);
			b.setMsg(context.getResources().getString(R.string.req_msg_erro));
		} catch (IOException e) {
			e.printStackTrace();
			b.setState(0);
			b.setMsg(context.getResources().getString(R.string.req_msg_erro));
		} catch (JSONException e) {
			e.printStackTrace();
			b.setState(0);
			b.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return b;
	}

	protected void applyResult(BaseResponse result) {
		super.onPostExecute(result);

		// updateFailDate runs on every outcome, before the state branches, whenever a MyActivity
		// that is not finishing started the task.
		if (context instanceof MyActivity && !((Activity) context).isFinishing())
			((MyActivity) context).updateFailDate();
		if (result.getState() == 1) {

			if (context instanceof MyActivity
					&& !((Activity) context).isFinishing())
				((MyActivity) context).updateDate();

		} else if (result.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}

	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		applyResult(result);
	}

	private UserProfile parsePersonal(JSONObject jo) throws JSONException {
		// Missing fields fall back to defaults: 0 for counts and prices, "***" for the wish name,
		// an empty picture URL and level 1.
		UserProfile personal = new UserProfile();
		WishDetail iWant = new WishDetail();
		iWant.setIwantId(jo.optInt("WantId", 0));
		iWant.setWantName(jo.optString("WantName", "***"));
		iWant.setGoodsUrl(jo.optString("WantPic", ""));
		iWant.setTotalPrice(jo.optInt("PriceMinutes", 0));
		iWant.setSupportPrice(jo.optInt("TotalMinutes", 0));
		personal.setiWant(iWant);
		personal.setWantNum(jo.optInt("WantNum", 0));
		personal.setFollowNum(jo.optInt("FollowNum", 0));
		personal.setDynamicNum(jo.optInt("TrendsNum", 0));
		personal.setCompletePercent(jo.optInt("CompletePercent", 0));
		personal.setLevel(jo.optInt("UserLv", 1));
		// Parsing also writes the level to the application object. This side effect happens on the
		// worker thread, before applyResult runs.
		app.setUserLevel(jo.optInt("UserLv", 1));
		personal.setWinNum(jo.optInt("PKWinNum", 0));

		return personal;
	}

}
