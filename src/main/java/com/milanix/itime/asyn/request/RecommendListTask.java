/*
 * Fetches one page of recommended users of a given type. It delivers them as a paged list to
 * RecommendActivity or, when started from IWantActivity, as a single recommended user. The
 * background step sends an encrypted "12005,type,page" request and parses UserList into a field.
 * handleResult, on the main thread, then sets the paging flags, updates the activity and stops its
 * refresh indicator. Failures show the server or generic message and step the page back.
 */
package com.milanix.itime.asyn.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.IWantActivity;
import com.milanix.itime.activity.main.RecommendActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.UserProfile;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListTask extends AsyncTask<String, Void, BaseResponse> {
	// 上下文
	private Context context;
	private BaseApplication app;
	private int page;
	private int type;
	/**
	 * Null until a state 1 reply arrives; it is created at that point even without a Body, so
	 * handleResult can read its size whenever the state is 1.
	 */
	private List<UserProfile> recommendUsers;

	public RecommendListTask(Context context, int type, int page) {
		this.context = context;
		this.type = type;
		this.page = page;
		app = (BaseApplication) this.context.getApplicationContext();

	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestRecommend(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handleResult(result);
	}

	protected BaseResponse requestRecommend(String... params) {
		BaseResponse response = new BaseResponse();
		try {

			// Only type and page are sent, with no page size, yet handleResult still treats fewer
			// than ten users as the last page; for example type 1 and page 3 give "12005,1,3".
			String request = "12005," + type + "," + page;
			DebugLog.write("request=", request);
			String encryptStr;
			if (TextUtils.isEmpty(app.getToken())) {

				encryptStr = CryptoUtil.encrypt(request, "GUEST_KEY_PLACEHOLDER");
			} else {
				encryptStr = CryptoUtil.encrypt(request, app.getNewKey());
			}
			List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
			reqParams.add(new BasicNameValuePair("Data", encryptStr));
			String result = ServerClient.getResult(reqParams, app.getGuestUrl(),
					this.context, null);
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject json = new JSONObject(result);
				// 请求的响应码
				if (!json.isNull("State")) {
					if ("1".equals(json.getString("State"))) {
						response.setState(1);
						// Created before the Body check, so a success without a Body yields an
						// empty list instead of null; it is replaced below when a Body exists.
						recommendUsers = new ArrayList<UserProfile>();
						// 请求成功，获取主体JSON
						if (!json.isNull("Body")) {
							JSONObject body = new JSONObject(json
									.getString("Body"));

							// A missing UserList makes getJSONArray throw, and the whole response
							// becomes state 0.
							JSONArray array = body.getJSONArray("UserList");
							recommendUsers = new ArrayList<UserProfile>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								recommendUsers.add(parseRecommendUser(obj));

							}

						}

					} else {
						response.setState(0);
						response.setMsg(json.getString("Msg"));
					}
				} else {
					response.setState(0);
					response.setMsg(this.context.getResources().getString(
							R.string.req_msg_erro));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(this.context.getResources().getString(
					R.string.req_msg_erro));

		}

		return response;
	}

	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);
		// For a live RecommendActivity the refresh indicator is stopped first regardless of state,
		// and again after a successful update.
		if (context instanceof RecommendActivity
				&& !((RecommendActivity) context).isFinishing()) {
			((RecommendActivity) context).overIwantRefresh();
		}

		if (response.getState() == 1) {
			if (context != null && context instanceof RecommendActivity
					&& !((RecommendActivity) context).isFinishing()) {
				// For example 4 users set the end flag and 10 clear it; the page counter is
				// stepped back only when the page came back empty.
				if (recommendUsers.size() == 0 || recommendUsers.size() < 10) {
					((RecommendActivity) context).setIWantEnd(true);
				} else {
					((RecommendActivity) context).setIWantEnd(false);
				}
				((RecommendActivity) context).updateIWant(recommendUsers);
				if (recommendUsers.size() == 0) {
					((RecommendActivity) context).reduceIwantPage();
				}
				((RecommendActivity) context).overIwantRefresh();
			}

			// From IWantActivity only the first user is used, and only when the list holds at
			// least one entry.
			if (context != null && context instanceof IWantActivity
					&& !((IWantActivity) context).isFinishing()
					&& recommendUsers != null && !recommendUsers.isEmpty()) {
				((IWantActivity) context).updateRecommend(recommendUsers.get(0));
			}
		}

		else if (response.getState() == 0) {
			// The message is toasted for any context, but the page counter and end flag are reset
			// only in a live RecommendActivity.
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			if (context instanceof RecommendActivity
					&& !((RecommendActivity) context).isFinishing()) {
				((RecommendActivity) context).reduceIwantPage();
				((RecommendActivity) context).setIWantEnd(false);
			}
		}
	}

	/**
	 * Reads six fields, defaulting Sex to 2, Lv to 1, Intimate to 0 and NickName to "***" when
	 * they are absent.
	 */
	private UserProfile parseRecommendUser(JSONObject json)
			throws JSONException {
		UserProfile recommendUser = new UserProfile();
		recommendUser.setUid(json.optInt("Uid", 0));
		recommendUser.setHeaderUrl(json.optString("HeadPic", ""));
		recommendUser.setUserName(json.optString("NickName", "***"));
		recommendUser.setSex(json.optInt("Sex", 2));
		recommendUser.setLevel(json.optInt("Lv", 1));
		recommendUser.setIntimate(json.optInt("Intimate", 0));
		return recommendUser;
	}
}
