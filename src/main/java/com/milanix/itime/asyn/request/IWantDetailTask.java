/*
 * Fetches the full detail of one wish by id and shows it in IWantDetailActivity, with a loading
 * dialog up while the request runs. onPreExecute creates and shows the dialog on the main thread
 * before doInBackground starts, and the same dialog object is passed to the network call. The
 * background step encrypts the request, posts it and parses the Body into a WishDetail kept in a
 * field, also writing two ticket counts onto the shared application object. handleResult then
 * dismisses the dialog and, on success, hands the detail to the activity if it is still open.
 */
package com.milanix.itime.asyn.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.model.profile.PicInfo;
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

public class IWantDetailTask extends AsyncTask<String, Void, BaseResponse> {
	// 上下文与请求、响应实体
	private Context context;
	/**
	 * Assigned in onPreExecute, which AsyncTask runs before doInBackground, so it is set by the
	 * time the request and handleResult use it.
	 */
	private ProgressDialog progressDialog;
	private BaseApplication app;
	/**
	 * Written on the worker thread and read in handleResult; it stays null when a successful reply
	 * carries no Body.
	 */
	private WishDetail iwantInfo;
	private int wantId;

	public IWantDetailTask(Context context, int wantId) {
		this.context = context;
		this.wantId = wantId;
		app = (BaseApplication) this.context.getApplicationContext();

	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestDetail(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handleResult(result);
	}

	protected BaseResponse requestDetail(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			
			// For example wantId 42 gives "12002,42"; the key is then chosen from the login token
			// the same way as in the list tasks.
			String request = "12002," + wantId;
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
					this.context, progressDialog);
			// A bare "2" skips parsing and yields state 2, which matches neither branch of
			// handleResult.
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject json = new JSONObject(result);
				// 请求的响应码
				if (!json.isNull("State")) {
					if ("1".equals(json.getString("State"))) {
						response.setState(1);
						// 请求成功，获取主体JSON
						if (!json.isNull("Body")) {
							JSONObject body = new JSONObject(json
									.getString("Body"));
							// 愿望信息
							iwantInfo = parseWantDetail(body);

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
			// Every failure, including a missing DonatePerson array thrown from parseWantDetail,
			// ends as state 0 with the generic error text.
			e.printStackTrace();
			response.setState(0);
			response.setMsg(this.context.getResources().getString(
					R.string.req_msg_erro));

		}

		return response;
	}

	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);

		// The dialog is dismissed in both handled states before the activity or a toast is
		// touched.
		if (response.getState() == 1) {
			ToastUtil.dismissDialog(progressDialog);
			if (context != null && context instanceof IWantDetailActivity
					&& !((IWantDetailActivity) context).isFinishing()) {
				((IWantDetailActivity) context).updateIwantDetail(iwantInfo);
			}

		}

		else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(progressDialog);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// With setCancelable(true) and setCanceledOnTouchOutside(false), the back key can close
		// the dialog but a tap outside cannot. The custom loading view is set after show, so it
		// replaces the layout ProgressDialog builds when it is first shown.
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setContentView(ToastUtil.getView(this.context, "正在加载..."));
	}
	

	/**
	 * Missing scalar fields take defaults, such as 2 for Sex and "***" for NickName, WantName and
	 * DonateJids. The DonatePerson array is required: if it is absent, getJSONArray throws and the
	 * request fails.
	 */
	private WishDetail parseWantDetail(JSONObject json) throws JSONException {
		WishDetail iWantDetail = new WishDetail();
		iWantDetail.setJid(json.optString("Jid", ""));
		iWantDetail.setUid(json.optInt("Uid", 0));
		iWantDetail.setIwantId(json.optInt("WantId", 0));
		iWantDetail.setUserName(json.optString("NickName", "***"));
		iWantDetail.setBackground(json.optString("HeadBackground", ""));
		iWantDetail.setHeaderUrl(json.optString("HeadPic", ""));
		iWantDetail.setSex(json.optInt("Sex", 2));
		iWantDetail.setAge(json.optInt("Old", 0));
		iWantDetail.setLevel(json.optInt("Lv", 0));
		iWantDetail.setGoodsUrl(json.optString("WantPic", ""));
		iWantDetail.setWantName(json.optString("WantName", "***"));
		iWantDetail.setSupportNum(json.optInt("DonatePersonNum", 0));
		iWantDetail.setSupportPrice(json.optInt("TotalMinutes", 0));
		iWantDetail.setTotalPrice(json.optInt("PriceMinutes", 0));
		iWantDetail.setCommentNum(json.optInt("Comments", 0));
		iWantDetail.setState(json.optInt("State", 0));
		iWantDetail.setIsSupported(json.optInt("IsDonate", 0));
		iWantDetail.setIsAttend(json.optInt("FollowStatus", 0));
		iWantDetail.setNotifyNum(json.optInt("NotifyNum", 0));
		iWantDetail.setSurpotjids(json.optString("DonateJids", "***"));
		iWantDetail.setBoxName(json.optString("BoxName", ""));
		iWantDetail.setRecieverAddress(json.optString("Address", ""));

		// These two values are not kept on the detail but written to the application object, so
		// global state changes on the worker thread even though the result is delivered later.
		app.setBigTicket(json.optInt("BlowTime", 0));
		app.setSmallTicket(json.optInt("SysGiveMinutes", 0));
		iWantDetail.setSysBlowState(json.optInt("SysBlowState", 0));

		List<PicInfo> list_support = new ArrayList<PicInfo>();
		// Each donor keeps only its UserID, stored as the picture id, and its UserFace string,
		// stored as the picture path.
		for (int j = 0; j < json.getJSONArray("DonatePerson").length(); j++) {
			PicInfo company = new PicInfo();
			company.setPicId(json.getJSONArray("DonatePerson").getJSONObject(j)
					.optInt("UserID", 0));
			company.setPicPath(json.getJSONArray("DonatePerson").getJSONObject(
					j).optString("UserFace", ""));
			list_support.add(company);
		}
		iWantDetail.setList_support(list_support);
		return iWantDetail;
	}

}
