/*
 * Loads one page of topics behind a progress dialog and hands them to a TopicListActivity.
 * onPreExecute shows the dialog on the UI thread before the background step runs. The background
 * step posts an encrypted request built from the first string argument, passes the dialog to
 * ServerClient, and parses "SubList" through parseList into the topics field. showResult dismisses
 * the dialog on state 1 or 0 and sets the activity's end flag with the same 10-per-page rule.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.TopicListActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.dynamic.ActivityBanner;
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

public class TopicListTask extends AsyncTask<String, Void, BaseResponse> {
	/**
	 * Filled in the background step and read in showResult on the UI thread.
	 */
	private List<ActivityBanner> topics = new ArrayList<ActivityBanner>();
	private Context context;
	private BaseApplication app;
	/**
	 * Created in onPreExecute, which AsyncTask runs before doInBackground, so it is set when the
	 * background step passes it to ServerClient.
	 */
	private ProgressDialog progressDialog;

	public TopicListTask(Context context) {
		super();
		this.context = context;
		this.app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestTopicList(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		// The back key can cancel the dialog, but touches outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// After show, the dialog's content is replaced by a view from ToastUtil that carries the
		// loading text.
		progressDialog.setContentView(ToastUtil.getView(context, "正在获取数据..."));
	}

	protected BaseResponse requestTopicList(String... params) {
		BaseResponse br = new BaseResponse();
		try {
			// The request is the code plus the first argument; for example, "5" gives "12017,5". A
			// call with no argument throws here and ends as state 0.
			DebugLog.write("request=", "12017," + params[0]);
			String encString = "";
			// Without a token the request is encrypted with the default key
			if (TextUtils.isEmpty(app.getToken()))
				encString = CryptoUtil.encrypt("12017," + params[0], "DEFAULT_KEY_PLACEHOLDER");
			else
				encString = CryptoUtil.encrypt("12017," + params[0], app.getNewKey());

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("Data", encString));
			String response = ServerClient.getResult(pairs, app.getGuestUrl(), context,
					progressDialog);
			// A bare "2" reply becomes state 2, and showResult has no branch for that state.
			if (response.equals("2")) {
				br.setState(2);
			} else {
				JSONObject reData = new JSONObject(response);
				if (!reData.isNull("State")) {
					if ("1".equals(reData.getString("State"))) {
						br.setState(1);
						if (!reData.isNull("Body")) {
							JSONObject body = new JSONObject(reData.getString("Body"));
							JSONArray array = body.getJSONArray("SubList");
							for (int i = 0, j = array.length(); i < j; i++) {
								JSONObject obj = array.getJSONObject(i);
								topics.add(parseList(obj));
							}
						}
					} else {
						br.setState(0);
						br.setMsg(reData.getString("Msg"));
					}
				} else {
					br.setState(0);
					br.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			br.setState(0);
			br.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return br;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		showResult(result);
	}

	protected void showResult(BaseResponse result) {
		super.onPostExecute(result);
		((TopicListActivity) context).failupdate();
		if (result.getState() == 1) {
			ToastUtil.dismissDialog(progressDialog);
			if (context instanceof TopicListActivity && !((Activity) context).isFinishing()) {
				// Example: 0 topics calls setPage and sets end true; 6 topics sets end true; 10
				// topics sets end false. update receives the list in every case.
				if (topics.size() == 0) {
					((TopicListActivity) context).setPage();
					((TopicListActivity) context).setEnd(true);
				} else if (topics.size() < 10) {
					((TopicListActivity) context).setEnd(true);
				} else {
					((TopicListActivity) context).setEnd(false);
				}
				((TopicListActivity) context).update(topics);
			}
		} else if (result.getState() == 0) {
			// On failure the dialog is dismissed, then setPage is called and the end flag is
			// cleared.
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			ToastUtil.dismissDialog(progressDialog);
			((TopicListActivity) context).setPage();
			((TopicListActivity) context).setEnd(false);
		}
	}

	/**
	 * Uses only opt getters, so no key is required. JoinNum defaults to 10 and every string field
	 * defaults to an empty string.
	 */
	public static ActivityBanner parseList(JSONObject reData) throws JSONException {
		ActivityBanner dy = new ActivityBanner();
		dy.setJoinNum(reData.optInt("JoinNum", 10));
		dy.setContent(reData.optString("Topic", ""));
		dy.setInfo(reData.optString("TopicInfo", ""));
		dy.setImgUrl(reData.optString("TopicImg", ""));
		dy.setDetailUrl(reData.optString("TopicUrl", ""));
		return dy;
	}
}
