/*
 * Fetches the details of one wish for MyIwantListActivity behind a progress dialog. The caller's
 * first string is encrypted with the application's key and posted to the dream URL. A State "1"
 * reply with a Body fills the wantDetail field in place through parseWantDetail, including the
 * list of donor avatars. applyResult dismisses the dialog. On success it hands wantDetail to the
 * activity; on state 0 it shows the message as a toast.
 */
package com.milanix.itime.asyn.fetch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.MyIwantListActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.model.profile.WantDetail;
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

public class WantDetailTask extends AsyncTask<String, Integer, BaseResponse> {

	private Context context;

	private ProgressDialog dialog;

	private BaseApplication app;

	/**
	 * A single instance per task, filled on the worker thread and read in applyResult. After a
	 * State "1" reply without a Body it is delivered with its initial values.
	 */
	private WantDetail wantDetail = new WantDetail();

	public WantDetailTask(Context context) {
		this.context = context;
		app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return fetchWantDetail(params);
	}

	protected BaseResponse fetchWantDetail(String... params) {
		BaseResponse b = new BaseResponse();
		String result = "";
		try {
			// params[0] must be the plaintext request. A missing argument throws, and the catch
			// below turns that into state 0.
			DebugLog.write("request=", params[0]);
			String request = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", request));

			result = ServerClient.getResult(nvps, app.getDreamUrl(), context,
					dialog);
			// A raw reply of "2" becomes state 2, which applyResult does not act on.
			if (result.equals("2")) {
				b.setState(2);
			} else {
				JSONObject jo = new JSONObject(result);
				if (!jo.isNull("State")) {
					if ("1".equals(jo.getString("State"))) {
						b.setState(1);
						if (!jo.isNull("Body")) {
							JSONObject o = new JSONObject(jo.getString("Body"));
							parseWantDetail(o);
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
			// Any failure, including a JSONException from parseWantDetail, gives state 0.
			// wantDetail may then be partly filled, but it is not delivered.
			e.printStackTrace();
			b.setState(0);
			b.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}

		return b;
	}

	protected void applyResult(BaseResponse result) {
		super.onPostExecute(result);
		if (result.getState() == 1) {
			ToastUtil.dismissDialog(dialog);

			// The details reach the screen only when a MyIwantListActivity that is not finishing
			// started the task.
			if (context instanceof MyIwantListActivity
					&& !((Activity) context).isFinishing())
				((MyIwantListActivity) context).updateView(wantDetail);
		} else if (result.getState() == 0) {
			ToastUtil.dismissDialog(dialog);
			ToastUtil.toastGolbalMsg(context, result.getMsg());

		}
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		applyResult(result);
	}

	private void parseWantDetail(JSONObject jo) throws JSONException {
		// Scalar fields fall back to 0 or an empty string when absent, so among the fields read
		// here only DonatePerson is required.
		wantDetail.setWantId(jo.optInt("WantId", 0));
		wantDetail.setWantName(jo.optString("WantName", ""));
		wantDetail.setWantPic(jo.optString("WantPic", ""));
		wantDetail.setDonatePersonNum(jo.optInt("DonatePersonNum", 0));
		wantDetail.setPriceMinutes(jo.optInt("PriceMinutes", 0));
		wantDetail.setTotalMinutes(jo.optInt("TotalMinutes", 0));
		wantDetail.setComments(jo.optInt("Comments", 0));
		wantDetail.setEndNum(jo.optInt("EndNum", 0));
		wantDetail.setDropNum(jo.optInt("DropNum", 0));

		// getJSONArray throws if DonatePerson is missing. That turns an otherwise good reply into
		// state 0 through the catch in fetchWantDetail.
		JSONArray personList = jo.getJSONArray("DonatePerson");
		List<PicInfo> list = new ArrayList<PicInfo>();
		for (int i = 0; i < personList.length(); i++) {
			JSONObject p = personList.getJSONObject(i);
			// Each donor becomes a PicInfo of user ID and face URL, which default to 0 and an
			// empty string.
			list.add(new PicInfo(p.optInt("UserID", 0), p.optString("UserFace",
					"")));
		}
		wantDetail.setPersonList(list);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created before doInBackground because fetchWantDetail passes it to
		// ServerClient.getResult.
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		dialog.setContentView(ToastUtil.getView(context, "正在获取信息..."));
	}

}
