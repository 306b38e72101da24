/*
 * Fetches a page of profile visitors with view counts and hands them to MyVisitorListActivity. The
 * caller passes a UserPageMessage whose toString form is the request body. That body is encrypted
 * with the session key, or with a fixed literal key when no token is set, and posted to the guest
 * endpoint. Visitor entries and the total and today counts are stored in fields by the background
 * step and read by showResult on the UI thread.
 */
package com.milanix.itime.asyn.fetch;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.MyVisitorListActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.message.recharge.UserPageMessage;
import com.milanix.itime.model.profile.VisitorInfo;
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

/**
 * 我的访客
 * */
public class VisitorListTask extends AsyncTask<UserPageMessage, String, BaseResponse> {
	private Context context;
	/**
	 * Appended to for each parsed entry; since an AsyncTask instance runs only once, it holds the
	 * entries of one reply.
	 */
	private List<VisitorInfo> visitors = new ArrayList<VisitorInfo>();
	/**
	 * Stays 0 when the reply has no Body or no TotalViewNum field.
	 */
	private int totalViews;
	private int pageIndex;
	/**
	 * Stays 0 when the reply has no Body or no TodayViewNum field.
	 */
	private int todayViews;
	private BaseApplication app;

	public VisitorListTask(Context context) {
		super();
		this.context = context;
		app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(UserPageMessage... params) {
		return requestVisitors(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		showResult(result);
	}

	protected BaseResponse requestVisitors(UserPageMessage... params) {
		BaseResponse response = new BaseResponse();

		try {

			UserPageMessage pageMessage = params[0];
			pageIndex = pageMessage.getPageindex();
			DebugLog.write("request=", pageMessage.toString());
			// A null or empty token selects the fixed literal key; otherwise the application's
			// session key encrypts the message.
			String data = TextUtils.isEmpty(app.getToken())?CryptoUtil.encrypt(pageMessage.toString(), "GUEST_KEY_PLACEHOLDER")
					: CryptoUtil.encrypt(pageMessage.toString(), app.getNewKey());
			List<NameValuePair> namePairs = new ArrayList<NameValuePair>();
			namePairs.add(new BasicNameValuePair("Data", data));

			String returnStr = ServerClient.getResult(namePairs,
					app.getGuestUrl(), context, null);

			if (returnStr.equals("2")) {
				response.setState(2);
			} else {
				JSONObject json = new JSONObject(returnStr);
				if (!json.isNull("State")) {

					if ("1".equals(json.getString("State"))) {
						response.setState(1);
						if (!json.isNull("Body")) {
							JSONObject bObject = new JSONObject(
									json.getString("Body"));
							
							totalViews = bObject.optInt("TotalViewNum", 0);
							todayViews = bObject.optInt("TodayViewNum", 0);
							
							// Userlist is required: if it is absent, getJSONArray throws after the
							// counts were stored, and the catch block turns state 1 into 0.
							JSONArray jsonArr = bObject.getJSONArray("Userlist");
							
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject job = jsonArr.getJSONObject(i);
								VisitorInfo visitorInfo  = parseVisitor(job);
								visitors.add(visitorInfo);
							}
						}
					} else {
						response.setState(0);
						response.setMsg(json.getString("Msg"));
					}
				} else {
					response.setState(0);
					response.setMsg(context.getResources().getString(
							R.string.req_msg_erro));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(
					R.string.req_msg_erro));
		}

		return response;
	}

	protected void showResult(BaseResponse result) {
		super.onPostExecute(result);
		
		// failupdate runs for every result, success or not, before the outcome is handled, and
		// only if the activity is not finishing.
		if (context instanceof MyVisitorListActivity) {
			if (!((Activity) context).isFinishing()) {
				((MyVisitorListActivity)context).failupdate();
			}
		}

		// On success the context is cast without a type check, so the task must be started from
		// MyVisitorListActivity.
		if (result.getState() == 1) {
			((MyVisitorListActivity)context).update(visitors,totalViews,todayViews);
		} else if (result.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
	}

	/**
	 * Missing fields default to uid 0 and empty strings for name, picture and visit time.
	 */
	private VisitorInfo parseVisitor(JSONObject wishObject) throws JSONException{
		VisitorInfo info = new VisitorInfo();
		info.setUid(wishObject.optInt("Uid", 0));
		info.setUname(wishObject.optString("NickName", ""));
		info.setUFace(wishObject.optString("HeadPic", ""));
		info.setVisiteTime(wishObject.optString("VisiteTime", ""));
		return info;
	}
}
