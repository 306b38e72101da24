/*
 * Fetches a list of developers from the server in the background and delivers it to a
 * FeedBackActivity. onPreExecute shows a progress dialog. doInBackground calls fetchDevelopers,
 * which posts a fixed request as the "Data" form field, turns the reply into a BaseResponse state
 * of 1, 0 or 2, and fills the developers list. onPostExecute passes the response to applyResult,
 * which dismisses the dialog and then either refreshes the activity or shows the message as a
 * toast. The developers list is written on the worker thread and read only after it finishes.
 */
package com.milanix.itime.asyn.fetch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.FeedBackActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.SimpleUser;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeveloperListTask extends
		AsyncTask<String, Integer, BaseResponse> {

	private Context context;

	private BaseApplication app;

	/**
	 * Filled by fetchDevelopers on the worker thread; it stays empty unless the reply had State
	 * "1" and a Body.
	 */
	private List<SimpleUser> developers = new ArrayList<SimpleUser>();

	private ProgressDialog dialog;

	public DeveloperListTask(Context context) {
		this.context = context;
		// The application object supplies the endpoint URL that fetchDevelopers posts to.
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// fetchDevelopers passes this dialog to ServerClient.getResult, so it must exist before
		// doInBackground runs.
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(ToastUtil.getView(context, "请稍候..."));
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return fetchDevelopers(params);
	}

	protected BaseResponse fetchDevelopers(String... params) {
		BaseResponse b = new BaseResponse();
		String result = "";
		try {
			// The request is fixed and sent without encryption; the params passed to execute are
			// ignored.
			String request = "11011";
			DebugLog.write("request=", request);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", request));

			result = ServerClient.getResult(nvps, app.getAdditiveUrl(),
					context, dialog);
			// A raw reply of "2" skips JSON parsing and becomes state 2, which applyResult does
			// not act on.
			if (result.equals("2")) {
				b.setState(2);
			} else {
				JSONObject jo = new JSONObject(result);
				if (!jo.isNull("State")) {
					if ("1".equals(jo.getString("State"))) {
						b.setState(1);
						if (!jo.isNull("Body")) {
							JSONObject jbody = new JSONObject(
									jo.getString("Body"));
							// getJSONArray throws if "Developer" is absent, and the catch below
							// turns that into state 0.
							JSONArray json = jbody.getJSONArray("Developer");
							for (int i = 0; i < json.length(); i++) {
								JSONObject o = json.getJSONObject(i);
								SimpleUser m = parseDeveloper(o);
								developers.add(m);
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
			// Any network or parsing failure gives state 0 with the req_msg_erro text. Entries
			// parsed before the failure stay in developers but are never delivered.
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

			// The refresh runs only when the task was started from a FeedBackActivity that is not
			// finishing; any other caller only gets the dialog dismissed.
			if (context != null && context instanceof FeedBackActivity
					&& !((Activity) context).isFinishing())
				((FeedBackActivity) context).refreshList(developers);
		} else if (result.getState() == 0) {
			ToastUtil.dismissDialog(dialog);
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		applyResult(result);
	}

	private SimpleUser parseDeveloper(JSONObject jo) throws JSONException {
		SimpleUser m = new SimpleUser();
		// Missing fields fall back to defaults: id 0, name "***", and empty face and times. A
		// partial entry still yields a SimpleUser.
		m.setId(jo.optInt("Id", 0));
		m.setName(jo.optString("Name", "***"));
		m.setFace(jo.optString("Face", ""));
		m.setTimes(jo.optString("Times", ""));

		return m;
	}
}
