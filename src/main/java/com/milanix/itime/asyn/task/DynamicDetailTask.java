/*
 * Loads one page of floor records for a dynamic id and page index, each record with its nested
 * reply comments, and delivers them to a DynamicDetailActivity. requestFloors builds a
 * comma-separated request, encrypts it, posts it as the "Data" field to the guest URL, and parses
 * "FloorList" through parseFloor into the floors field. showResult runs on the UI thread and reads
 * floors. It sets the activity's end flag from the page size and calls reducePage when a page is
 * empty or the request failed.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.shop.BlowRecord;
import com.milanix.itime.model.shop.ReplyComment;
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

public class DynamicDetailTask extends AsyncTask<String, Void, BaseResponse> {
	private Context context;
	private BaseApplication app;
	private int dynamicId;
	private int pageIndex;
	/**
	 * Written by the background step and read in showResult. It starts empty, so showResult sees
	 * size 0 when a successful reply carried no Body.
	 */
	private List<BlowRecord> floors = new ArrayList<BlowRecord>();

	public DynamicDetailTask(Context context, int dynamicId, int pageIndex) {
		super();
		this.context = context;
		this.dynamicId = dynamicId;
		this.pageIndex = pageIndex;
		this.app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestFloors(params);
	}

	protected BaseResponse requestFloors(String... params) {
		BaseResponse br = new BaseResponse();
		try {
			// The request is the code, the post id, the page index and a fixed page size of 10.
			// For example, id 57 and page 2 give "12011,57,2,10". The same 10 is the threshold
			// showResult uses to detect the last page.
			String request = "12011," + dynamicId + "," + pageIndex + "," + 10;
			DebugLog.write("request=", request);
			String encString = "";
			// Without a token the request is encrypted with the default key
			if (TextUtils.isEmpty(app.getToken()))
				encString = CryptoUtil.encrypt(request, "DEFAULT_KEY_PLACEHOLDER");
			else
				encString = CryptoUtil.encrypt(request, app.getNewKey());

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("Data", encString));
			String response = ServerClient.getResult(pairs, app.getGuestUrl(), context, null);
			if (response.equals("2")) {
				br.setState(2);
			} else {
				JSONObject reData = new JSONObject(response);
				if (!reData.isNull("State")) {
					if ("1".equals(reData.getString("State"))) {
						br.setState(1);
						if (!reData.isNull("Body")) {
							JSONObject body = new JSONObject(reData.getString("Body"));
							// getJSONArray throws if FloorList is missing, and the catch turns
							// that into state 0.
							JSONArray array = body.getJSONArray("FloorList");
							floors = new ArrayList<BlowRecord>();
							for (int i = 0, j = array.length(); i < j; i++) {
								JSONObject obj = array.getJSONObject(i);
								floors.add(parseFloor(obj));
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
		// overOnComplet is called for every result state, including 2, before the state is
		// examined. The success path calls it a second time at its end.
		if (context instanceof DynamicDetailActivity && !((Activity) context).isFinishing())
			((DynamicDetailActivity) context).overOnComplet();
		if (result.getState() == 1) {
			if (context == null || !(context instanceof DynamicDetailActivity)
					|| ((Activity) context).isFinishing())
				return;
			// A page shorter than 10 floors marks the end. For example, 7 floors sets end true,
			// while exactly 10 sets end false so another page can follow.
			if (floors.size() == 0 || floors.size() < 10)
				((DynamicDetailActivity) context).setEnd(true);
			else
				((DynamicDetailActivity) context).setEnd(false);
			((DynamicDetailActivity) context).updateComment(floors, false);
			// An empty page also calls reducePage, after updateComment has already received the
			// empty list.
			if (floors.size() == 0)
				((DynamicDetailActivity) context).reducePage();
			((DynamicDetailActivity) context).overOnComplet();
		} else if (result.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			// Failure calls reducePage and clears the end flag, but only on a live
			// DynamicDetailActivity. The toast above is shown for any context.
			if (context instanceof DynamicDetailActivity && !((Activity) context).isFinishing()) {
				((DynamicDetailActivity) context).reducePage();
				((DynamicDetailActivity) context).setEnd(false);
			}
		}
	}

	/**
	 * Scalar fields use opt defaults: 0, empty string, or "***" for a missing name. "Comments" is
	 * read with getJSONArray, so a floor without that array throws JSONException and the whole
	 * request ends as state 0.
	 */
	private BlowRecord parseFloor(JSONObject reData) throws JSONException {
		BlowRecord bl = new BlowRecord();
		bl.setId(reData.optInt("FloorId", 0));
		bl.setReJid(reData.optString("FloorJid", ""));
		bl.setReUid(reData.optInt("FloorUid", 0));
		bl.setReName(reData.optString("FloorName", "***"));
		bl.setReFace(reData.optString("FloorFace", ""));
		bl.setRebody(reData.optString("FloorInfo", ""));
		bl.setReTime(reData.optString("FloorTime", ""));
		List<ReplyComment> replycomment = new ArrayList<ReplyComment>();
		// The Comments array is looked up again on each access. Each comment field defaults to 0
		// or an empty string when absent.
		for (int j = 0; j < reData.getJSONArray("Comments").length(); j++) {
			ReplyComment comment = new ReplyComment();
			comment.setReid(reData.getJSONArray("Comments").getJSONObject(j).optInt("ReID", 0));
			comment.setReUid(reData.getJSONArray("Comments").getJSONObject(j).optInt("ReUid", 0));
			comment.setReJid(reData.getJSONArray("Comments").getJSONObject(j)
					.optString("ReJid", ""));
			comment.setReName(reData.getJSONArray("Comments").getJSONObject(j)
					.optString("ReName", ""));
			comment.setToName(reData.getJSONArray("Comments").getJSONObject(j)
					.optString("ToName", ""));
			comment.setReTime(reData.getJSONArray("Comments").getJSONObject(j)
					.optString("ReTime", ""));
			comment.setReBody(reData.getJSONArray("Comments").getJSONObject(j)
					.optString("Rebody", ""));
			replycomment.add(comment);
		}
		bl.setList_interact(replycomment);
		return bl;
	}
}
