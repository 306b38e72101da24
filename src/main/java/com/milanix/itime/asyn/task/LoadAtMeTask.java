/*
 * Loads one page of PostReply entries in the background and pushes them into AtMeListActivity. The
 * constructor fixes the page number. doInBackground encrypts a comma-joined command string holding
 * that page and a page size of 10, posts it to the trends URL, and turns each element of the
 * body's Comments array into a PostReply through parseAtMe. onPostExecute first ends the
 * activity's refresh state. It then uses the list size to set the end-of-list flag, and rolls the
 * page back by one when the page came back empty or the request failed, so the same page can be
 * requested again.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.AtMeListActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.dynamic.PostReply;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAtMeTask extends AsyncTask<String, Void, BaseResponse>{
	
	private Context context;
	private BaseApplication app;
	private int page;
	/**
	 * Filled on the background thread and read in onPostExecute after doInBackground returns, so
	 * one instance holds the results of one page.
	 */
	private List<PostReply> comments = new ArrayList<PostReply>();

	public LoadAtMeTask(Context context, int page) {
		super();
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
		this.page = page;
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			DebugLog.write("request=", "3008,"+ page +","+ 10);
			// The page size 10 sent here must match the comparison in onPostExecute, which treats
			// fewer than 10 results as the last page.
			String data = CryptoUtil.encrypt("3008,"+ page +","+ 10, app.getNewKey());
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("Data", data));
			String strResult = ServerClient.getResult(params1, app.getTrendsUrl(), context, null);
			if(strResult.equals("2"))
			{
				response.setState(2);
				return response;
			}
			JSONObject jObject = new JSONObject(strResult);
			if (!jObject.isNull("State")) {
				if ("1".equals(jObject.getString("State"))) {
					response.setState(1);

					if (!jObject.isNull("Body")) {
						JSONObject bodyObject = new JSONObject(jObject.getString("Body"));
						// getJSONArray throws when Comments is missing, so a Body without it ends
						// in the catch as state 0.
						JSONArray postIds = bodyObject.getJSONArray("Comments");
						for (int i = 0; i < postIds.length(); i++) 
						{
							comments.add(parseAtMe(postIds.getJSONObject(i)));
						}
					}
				} else {
					response.setState(0);
					response.setMsg(jObject.getString("Msg"));
				}
			} else {
				response.setState(0);
				response.setMsg(this.context.getResources().getString(R.string.req_msg_erro));
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(this.context.getResources().getString(R.string.req_msg_erro));
		}
		return response;
	
	}
	
	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		// overRefresh runs for every result state, including 2, before the state-specific handling
		// below.
		if (context instanceof AtMeListActivity)
		{
			if (!((Activity)context).isFinishing())
			{
				((AtMeListActivity)context).overRefresh();
			}
		}
		if (result.getState() == 1)
		{
			if (context instanceof AtMeListActivity)
			{
				if (!((Activity)context).isFinishing())
				{
					// Example on page 3: 0 results set the page back to 2 and mark the end; 7
					// results keep page 3 and mark the end; 10 results keep page 3 and allow
					// further loading.
					if (comments.size() == 0)
					{
						((AtMeListActivity)context).setPage(page - 1);
						((AtMeListActivity)context).setEnd(true);
					} 
					else if (comments.size() < 10)
					{
						((AtMeListActivity)context).setEnd(true);
					}
					else
					{
						((AtMeListActivity)context).setEnd(false);
					}
					((AtMeListActivity)context).update(comments);
				}
			}
		} else if (result.getState() == 0) {
			ToastUtil.toastGolbalMsg(this.context, result.getMsg());
			// A failure rolls the page back but clears the end flag, so loading the same page can
			// be tried again.
			if (context instanceof AtMeListActivity)
			{
				if (!((Activity)context).isFinishing())
				{
					((AtMeListActivity)context).setPage(page - 1);
					((AtMeListActivity)context).setEnd(false);
				}
			}
		}
	}

	/**
	 * Every field is read with an opt getter and a default (0 or an empty string), so missing keys
	 * never throw here.
	 */
	public static PostReply parseAtMe(JSONObject bodyObject) throws JSONException {
		PostReply atMe = new PostReply();
		atMe.setPostId(bodyObject.optInt("PostId", 0));
		atMe.setPostPic(bodyObject.optString("PostPic", ""));
		atMe.setReId(bodyObject.optInt("ReId", 0));
		atMe.setReUid(bodyObject.optInt("ReUid", 0));
		atMe.setReName(bodyObject.optString("ReName", ""));
		atMe.setReFace(bodyObject.optString("ReFace", ""));
		atMe.setRebody(bodyObject.optString("Rebody", ""));
		atMe.setReTime(bodyObject.optString("ReTime", ""));
		return atMe;
	}
}
