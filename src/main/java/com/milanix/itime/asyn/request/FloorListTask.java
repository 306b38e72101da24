/*
 * Loads one page of up to ten floor entries for a single item, each with its nested reply
 * comments, and hands them to IWantDetailActivity. On a worker thread, doInBackground builds a
 * comma-separated request, encrypts it with either a fixed guest key or the session key, and posts
 * it. It turns the JSON reply into a BaseResponse whose state is 1 for success, 0 for failure with
 * a message, or 2 when the server answers with the bare string "2". Parsed floors are kept in a
 * field so that handleResult, on the main thread, can pass them to the activity, set the
 * end-of-list flag and step the page back when nothing came.
 */
package com.milanix.itime.asyn.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.IWantDetailActivity;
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

public class FloorListTask extends AsyncTask<String, Void, BaseResponse> {
	// 上下文
	private Context context;
	private BaseApplication app;
	private int blowId;
	private int page;
	/**
	 * Starts as an empty list, so a successful reply without a Body still gives handleResult an
	 * empty page to work with instead of null. It is written on the worker thread and read only
	 * after the task completes.
	 */
	private List<BlowRecord> floors = new ArrayList<BlowRecord>();

	public FloorListTask(Context context, int blowId, int page) {
		this.context = context;
		this.blowId = blowId;
		this.page = page;
		app = (BaseApplication) this.context.getApplicationContext();

	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestFloors(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handleResult(result);
	}

	protected BaseResponse requestFloors(String... params) {
		BaseResponse response = new BaseResponse();
		try {

			// The fields are request code, item id, page and page size; for example blowId 5 and
			// page 2 give "12007,5,2,10". The size of 10 matches the threshold handleResult uses
			// to decide whether more pages exist.
			String request = "12007," + blowId + "," + page + ",10";
			DebugLog.write("request=", request);
			String encryptStr;
			// With no login token the payload is encrypted with the fixed guest key literal,
			// otherwise with the key held by the application object.
			if (TextUtils.isEmpty(app.getToken())) {

				encryptStr = CryptoUtil.encrypt(request, "GUEST_KEY_PLACEHOLDER");
			} else {
				encryptStr = CryptoUtil.encrypt(request, app.getNewKey());
			}
			List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
			reqParams.add(new BasicNameValuePair("Data", encryptStr));
			String result = ServerClient.getResult(reqParams, app.getGuestUrl(),
					this.context, null);
			// A reply of exactly "2" is passed on as state 2, for which handleResult only stops
			// the refresh indicator. Any other reply must be JSON; if it is not, parsing throws
			// and the catch block reports state 0.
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

							// getJSONArray throws if FloorList is absent, which turns the whole
							// page into a state 0 error rather than an empty list.
							JSONArray array = body.getJSONArray("FloorList");
							floors = new ArrayList<BlowRecord>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								floors.add(parseFloor(obj));

							}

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
			// Every exception, whether from the network call, a malformed reply or a missing array
			// inside parseFloor, is reported the same way, with the generic request-error string.
			e.printStackTrace();
			response.setState(0);
			response.setMsg(this.context.getResources().getString(
					R.string.req_msg_erro));

		}

		return response;
	}

	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);

		// The refresh indicator is stopped first, whatever the state, as long as the activity is
		// still alive.
		if (context instanceof IWantDetailActivity
				&& !((IWantDetailActivity) context).isFinishing()) {
			((IWantDetailActivity) context).overIwantRefresh();
		}

		if (response.getState() == 1) {
			if (context == null
					|| !(context instanceof IWantDetailActivity)
					|| ((IWantDetailActivity) context).isFinishing()) {
				return;
			}
			// Fewer than ten entries marks the last page; for example 7 entries set the end flag
			// and 10 clear it. The page counter is stepped back only when the page came back
			// empty, after the list has been handed over.
			if (floors.size() == 0 || floors.size() < 10) {
				((IWantDetailActivity) context).setIWantEnd(true);
			} else {
				((IWantDetailActivity) context).setIWantEnd(false);
			}
			
			((IWantDetailActivity) context).updateIWant(floors);
			if (floors.size()==0) {
				((IWantDetailActivity) context).reduceIwantPage();
			}
			((IWantDetailActivity) context).overIwantRefresh();

		}

		else if (response.getState() == 0) {
			// On failure the message is shown, and in a live activity the page counter is stepped
			// back and the end flag cleared.
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			if (context instanceof IWantDetailActivity
					&& !((IWantDetailActivity) context).isFinishing()){
				((IWantDetailActivity) context).reduceIwantPage();
				((IWantDetailActivity) context).setIWantEnd(false);
			}
		}
	}

	/**
	 * Missing scalar fields fall back to defaults, "***" for the name and 0 or the empty string
	 * otherwise, and Minutes is stored as the floor's price. A missing Comments array makes
	 * getJSONArray throw, which fails the whole request. The array is looked up again for every
	 * field of every comment, and each comment's Rebody key becomes its reply body.
	 */
	private BlowRecord parseFloor(JSONObject json) throws JSONException {
		BlowRecord floor = new BlowRecord();
		floor.setId(json.optInt("Id", 0));
		floor.setReJid(json.optString("Jid", ""));
		floor.setReUid(json.optInt("Uid", 0));
		floor.setReName(json.optString("Name", "***"));
		floor.setReFace(json.optString("Face", ""));
		floor.setAllPrice(json.optInt("Minutes", 0));
		floor.setRebody(json.optString("Rebody", ""));
		floor.setReTime(json.optString("ReTime", ""));
		floor.setBlowType(json.optInt("BlowType", 0));
		List<ReplyComment> list_comment = new ArrayList<ReplyComment>();
		for (int j = 0; j < json.getJSONArray("Comments").length(); j++) {
			ReplyComment comment = new ReplyComment();
			comment.setReid(json.getJSONArray("Comments").getJSONObject(j)
					.optInt("Reid", 0));
			comment.setReUid(json.getJSONArray("Comments").getJSONObject(j)
					.optInt("ReUid", 0));
			comment.setReJid(json.getJSONArray("Comments").getJSONObject(j)
					.optString("ReJid", ""));
			comment.setReName(json.getJSONArray("Comments").getJSONObject(j)
					.optString("ReName", ""));
			comment.setToName(json.getJSONArray("Comments").getJSONObject(j)
					.optString("ToName", ""));
			comment.setReTime(json.getJSONArray("Comments").getJSONObject(j)
					.optString("ReTime", ""));
			comment.setReBody(json.getJSONArray("Comments").getJSONObject(j)
					.optString("Rebody", ""));
			list_comment.add(comment);
		}
		floor.setList_interact(list_comment);
		return floor;
	}

}
