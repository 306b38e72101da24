/*
 * Fetches one post's full details by the id in params[0] and gives them to DynamicDetailActivity.
 * onPreExecute shows a progress dialog. doInBackground builds a command string from the id and
 * encrypts it, using a fixed key when the application holds no token or the application's key
 * otherwise. It then posts the result to the guest URL and turns the reply's Body into a
 * DynamicPost through parseDynamic. onPostExecute dismisses the dialog and, on success, passes the
 * post to the activity unless the activity is finishing; on failure it shows the server's message.
 * parseDynamic is static and uses no task state.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.dynamic.DynamicPost;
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

public class LoadDynamicTask extends AsyncTask<String, Void, BaseResponse> {
	/**
	 * Stays null when a successful reply has no Body, and is then passed to updateDynamic as null.
	 */
	private DynamicPost dynamic;
	private Context context;
	private BaseApplication app;
	private ProgressDialog progressDialog;

	public LoadDynamicTask(Context context) {
		super();
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			DebugLog.write("request=", "12012," + params[0].toString());
			String data = "";
			// TextUtils.isEmpty treats both a null and an empty token as absent, which selects the
			// fixed key. Any other token selects the per-application key from getNewKey.
			if (TextUtils.isEmpty(app.getToken()))
				data = CryptoUtil.encrypt("12012," + params[0].toString(), "YOUR_SECRET_KEY");
			else
				data = CryptoUtil.encrypt("12012," + params[0].toString(), app.getNewKey());
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("Data", data));
			// Both key choices post to the same guest URL.
			String strResult = ServerClient.getResult(params1,
					app.getGuestUrl(), context, progressDialog);
			// A bare "2" reply would not parse as a JSON object, so it is turned into state 2
			// before parsing.
			if (strResult.equals("2")) {
				response.setState(2);
				return response;
			}
			JSONObject jObject = new JSONObject(strResult);
			if (!jObject.isNull("State")) {
				if ("1".equals(jObject.getString("State"))) {
					response.setState(1);

					if (!jObject.isNull("Body")) {
						JSONObject bodyObject = new JSONObject(
								jObject.getString("Body"));
						dynamic = parseDynamic(bodyObject);
					}
				} else {
					response.setState(0);
					response.setMsg(jObject.getString("Msg"));
				}
			} else {
				response.setState(0);
				response.setMsg(this.context.getResources().getString(
						R.string.req_msg_erro));
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(this.context.getResources().getString(
					R.string.req_msg_erro));
		}
		return response;

	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		if (result.getState() == 1) {
			ToastUtil.dismissDialog(this.progressDialog);
			// The context is cast to Activity before the instanceof check, so this task must be
			// created with an Activity context.
			if (!((Activity) context).isFinishing()) {
				if (this.context instanceof DynamicDetailActivity) {
					((DynamicDetailActivity) this.context).updateDynamic(dynamic);
				}
			}
		} else if (result.getState() == 0) {
			ToastUtil.toastGolbalMsg(this.context, result.getMsg());
			ToastUtil.dismissDialog(this.progressDialog);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		// The back key can close the dialog, but a touch outside cannot. Closing it does not
		// cancel the task, and onPostExecute still delivers the result.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setContentView(ToastUtil.getView(context, "正在获取数据..."));
	}

	/**
	 * Scalar fields fall back to defaults: a missing NickName becomes "***" and missing counts
	 * become 0. AgreeUsers is read with getJSONArray, so a body without that array throws
	 * JSONException, and the calling task reports the generic error.
	 */
	public static DynamicPost parseDynamic(JSONObject bodyObject) throws JSONException {
		DynamicPost dynamic = new DynamicPost();
		dynamic.setId(bodyObject.optInt("PostsId", 0));
		dynamic.setTime(bodyObject.optString("PubTime", ""));
		dynamic.setContent(bodyObject.optString("Info", ""));
		dynamic.setAddress(bodyObject.optString("Area", ""));
		dynamic.setPicPaths(bodyObject.optString("Pics", ""));
		dynamic.setCommentNum(bodyObject.optInt("ReviewNum", 0));
		dynamic.setZanNum(bodyObject.optInt("AgreeNum", 0));
		dynamic.setIsZan(bodyObject.optInt("AgreeStatus", 0));
		dynamic.setUserName(bodyObject.optString("NickName", "***"));
		dynamic.setUserId(bodyObject.optInt("UserId", 0));
		dynamic.setUserJid(bodyObject.optString("UserJid", ""));
		dynamic.setHeaderUrl(bodyObject.optString("UserFace", ""));
		dynamic.setSoundUrl(bodyObject.optString("SoundUrl", ""));
		dynamic.setSoundLength(bodyObject.optInt("SoundLength", 0));
		dynamic.setLookNum(bodyObject.optInt("VisitNum", 0));

		List<PicInfo> list_support = new ArrayList<PicInfo>();
		// Each entry of AgreeUsers becomes a PicInfo with Uid as its id and Face as its path. Two
		// entries give a two-element list in the array's order.
		for (int s = 0; s < bodyObject.getJSONArray("AgreeUsers").length(); s++) {
			PicInfo pic_support = new PicInfo();
			pic_support.setPicId(bodyObject.getJSONArray("AgreeUsers")
					.getJSONObject(s).optInt("Uid", 0));
			pic_support.setPicPath(bodyObject.getJSONArray("AgreeUsers")
					.getJSONObject(s).optString("Face", ""));
			list_support.add(pic_support);
		}
		dynamic.setList_support(list_support);
		return dynamic;
	}

}
