/*
 * Fetches the current discover topic in the background and hands it to a DiscoverActivity.
 * doInBackground calls requestTopic, which encrypts a fixed request code, posts it as the "Data"
 * form field to the guest URL and parses the JSON reply into a BaseResponse. On success it fills
 * the topic field and saves the topic text to shared preferences. onPostExecute then passes the
 * response to showResult on the UI thread. showResult reads the same topic field, which only the
 * background step writes, so it relies on that step having run first.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DiscoverActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.dynamic.ActivityBanner;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DiscoverTopicTask extends AsyncTask<String, Void, BaseResponse> {
	private Context context;
	private BaseApplication app;
	/**
	 * Set only when the reply has state "1" and a Body. If state is "1" but Body is null, this
	 * stays null and updateView receives null.
	 */
	private ActivityBanner topic;

	public DiscoverTopicTask(Context context) {
		super();
		this.context = context;
		// The application context must be a BaseApplication, otherwise this cast throws in the
		// constructor.
		this.app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestTopic(params);
	}

	protected BaseResponse requestTopic(String... params) {
		BaseResponse br = new BaseResponse();
		try {
			DebugLog.write("request=", "12013");
			String encString = "";
			// Without a token the request is encrypted with the default key
			if (TextUtils.isEmpty(app.getToken()))
				encString = CryptoUtil.encrypt("12013", "DEFAULT_KEY_PLACEHOLDER");
			else
				encString = CryptoUtil.encrypt("12013", app.getNewKey());

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("Data", encString));
			String response = ServerClient.getResult(pairs, app.getGuestUrl(), context, null);
			// A bare "2" reply skips JSON parsing and becomes state 2, and showResult has no
			// branch for that state.
			if (response.equals("2")) {
				br.setState(2);
			} else {
				JSONObject reData = new JSONObject(response);
				if (!reData.isNull("State")) {
					if ("1".equals(reData.getString("State"))) {
						br.setState(1);
						if (!reData.isNull("Body")) {
							JSONObject body = new JSONObject(reData.getString("Body"));
							topic = new ActivityBanner();
							// JoinNum falls back to 10 when missing or not numeric. Every string
							// field falls back to an empty string.
							topic.setJoinNum(body.optInt("JoinNum", 10));
							topic.setContent(body.optString("Topic", ""));
							topic.setInfo(body.optString("TopicInfo", ""));
							topic.setImgUrl(body.optString("TopicImg", ""));
							topic.setDetailUrl(body.optString("TopicUrl", ""));
							Map<String, String> spMap = new HashMap<String, String>();
							spMap.put("app_topic", body.optString("Topic", ""));
							// Only the topic text is persisted, under the key app_topic.
							PreferenceUtil.saveSharePreferensApp(spMap, app);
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
		if (result.getState() == 1) {
			// A null context also fails the instanceof check, so the cast below only runs on a
			// live DiscoverActivity.
			if (context == null || !(context instanceof DiscoverActivity)
					|| ((Activity) context).isFinishing())
				return;
			((DiscoverActivity) context).updateView(topic);
		} else if (result.getState() == 0) {
			// Failures are toasted whatever kind of context started the task.
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
	}
}
