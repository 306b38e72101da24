/*
 * Loads another user's wish data for PersonalHomeActivity: one current wish with its supporters,
 * plus a list of that user's wishes. The request is built here from a fixed prefix and the user id
 * given to the constructor, so execute arguments are ignored. requestUserWant sends it to the
 * guest endpoint, encrypted with the session key when a token exists and with a fixed literal key
 * otherwise. parseUserWant fills both wantItem and wantList as fields, which showResult passes to
 * the activity on the UI thread. A progress dialog opened in onPreExecute is closed when the state
 * is 1 or 0.
 */
package com.milanix.itime.asyn.fetch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友愿望列表
 * */
public class UserWantTask extends AsyncTask<String, String, BaseResponse> {
	private Context context;
	private String userId = "";
	/**
	 * Set only when the reply has State "1" and a Body; otherwise it stays null and is still
	 * passed to refreshWantData on success.
	 */
	private WishDetail wantItem;
	/**
	 * Filled as a side effect of parseUserWant, so it is null unless a Body was parsed.
	 */
	private List<WishDetail> wantList;
	private BaseApplication app;
	private ProgressDialog progressDialog;

	public UserWantTask(Context context, String uid) {
		super();
		this.context = context;
		this.userId = uid;
		app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestUserWant(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		showResult(result);
	}

	protected BaseResponse requestUserWant(String... params) {
		BaseResponse response = new BaseResponse();

		try {
			// For example, uid "57" yields the plain request "12015,57" before encryption.
			String request = "12015," + userId;
			DebugLog.write("request=", request);
			// With a null or empty token the fixed literal key is used; otherwise the
			// application's session key is used.
			String data = TextUtils.isEmpty(app.getToken()) ? CryptoUtil
					.encrypt(request, "GUEST_KEY_PLACEHOLDER") : CryptoUtil.encrypt(
					request, app.getNewKey());
			List<NameValuePair> namePairs = new ArrayList<NameValuePair>();
			namePairs.add(new BasicNameValuePair("Data", data));

			String returnStr = ServerClient.getResult(namePairs,
					app.getGuestUrl(), context, progressDialog);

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
							wantItem = parseUserWant(bObject);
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

		// The dialog is closed before the activity check, so it does not stay open when the
		// context is not PersonalHomeActivity or is finishing.
		if (result.getState() == 1) {
			ToastUtil.dismissDialog(progressDialog);
			if (context instanceof PersonalHomeActivity) {
				if (!((Activity) context).isFinishing()) {
					((PersonalHomeActivity) context).refreshWantData(wantItem,
							wantList);
				}
			}
		} else if (result.getState() == 0) {
			ToastUtil.dismissDialog(progressDialog);
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown first, then setContentView replaces its contents with a custom view
		// carrying the loading text.
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		progressDialog.setContentView(ToastUtil.getView(context, "正在获取信息..."));
	}

	/**
	 * The scalar fields use opt getters with defaults, but the DonatePerson and WantList arrays
	 * are required. getJSONArray throws if either is missing, and requestUserWant then reports
	 * state 0.
	 */
	private WishDetail parseUserWant(JSONObject wishObject)
			throws JSONException {
		WishDetail listItem = new WishDetail();

		listItem.setIwantId(wishObject.optInt("WantId", 0));
		listItem.setWantName(wishObject.optString("WantName", ""));
		listItem.setGoodsUrl(wishObject.optString("WantPic", ""));
		listItem.setSupportNum(wishObject.optInt("DonatePersonNum", 0));
		listItem.setSupportPrice(wishObject.optInt("TotalMinutes", 0));
		listItem.setTotalPrice(wishObject.optInt("PriceMinutes", 0));

		List<PicInfo> list_support = new ArrayList<PicInfo>();
		// Each donor becomes a PicInfo holding the user id as its id and the face picture path;
		// the array is looked up again on every pass.
		for (int i = 0; i < wishObject.getJSONArray("DonatePerson").length(); i++) {
			PicInfo mPicInfo = new PicInfo();
			mPicInfo.setPicId(wishObject.getJSONArray("DonatePerson")
					.getJSONObject(i).optInt("UserID", 0));
			mPicInfo.setPicPath(wishObject.getJSONArray("DonatePerson")
					.getJSONObject(i).optString("UserFace", ""));
			list_support.add(mPicInfo);
		}
		listItem.setList_support(list_support);

		// wantList is rebuilt here, so it holds only the entries of the latest parsed reply.
		wantList = new ArrayList<WishDetail>();
		for (int i = 0; i < wishObject.getJSONArray("WantList").length(); i++) {
			WishDetail item = new WishDetail();
			item.setWantName(wishObject.getJSONArray("WantList")
					.getJSONObject(i).optString("WantName", ""));
			// An entry without WantNum gets a completion count of 1.
			item.setCompleteTimes(wishObject.getJSONArray("WantList")
					.getJSONObject(i).optInt("WantNum", 1));
			item.setGoodsUrl(wishObject.getJSONArray("WantList")
					.getJSONObject(i).optString("WantPic", ""));
			wantList.add(item);

		}

		return listItem;
	}

}
