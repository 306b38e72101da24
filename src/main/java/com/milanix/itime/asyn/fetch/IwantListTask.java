/*
 * Fetches one page of wish entries from the server in the background and hands them to one of two
 * lists in MyIwantListActivity. The caller passes a ready request string as the first execute
 * argument. requestWantList encrypts that string with the application key and posts it as the Data
 * field. It turns the reply into a BaseResponse whose state is 1 for success, 0 for failure, or 2
 * when the raw reply is exactly "2". Parsed entries are kept in wantList, which the background
 * step fills and showResult reads on the UI thread, and listType picks which list receives them.
 */
package com.milanix.itime.asyn.fetch;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.MyIwantListActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 愿望列表task
 * */
public class IwantListTask extends AsyncTask<String, String, BaseResponse> {
	private Context context;
	private List<WishDetail> wantList = new ArrayList<WishDetail>();
	private BaseApplication app;
	/**
	 * Picks the target list in showResult; any value other than 1 or 2 updates neither list.
	 */
	private int listType ;// 1: overIwant  2: giveupIwant

	public IwantListTask(Context context, int listType) {
		super();
		this.context = context;
		this.listType = listType;
		app = (BaseApplication) this.context.getApplicationContext();
	}


	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestWantList(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		showResult(result);
	}

	/**
	 * Any exception is caught here and reported as state 0 with the generic request error text.
	 * This includes a missing params[0], a malformed JSON reply, or a Body without WantList.
	 */
	protected BaseResponse requestWantList(String... params) {
		BaseResponse response = new BaseResponse();

		try {
			DebugLog.write("request=", params[0]);
			String data = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<NameValuePair> namePairs = new ArrayList<NameValuePair>();
			namePairs.add(new BasicNameValuePair("Data", data));

			String returnStr = ServerClient.getResult(namePairs,
					app.getDreamUrl(), context, null);

			// A bare "2" reply is not JSON, so it is checked before parsing; state 2 matches
			// neither outcome branch in showResult.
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
							JSONArray jsonArr = bObject.getJSONArray("WantList");
							// The list is replaced rather than appended to, so only the entries of
							// this reply reach the activity.
							wantList = new ArrayList<WishDetail>();
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject job = jsonArr.getJSONObject(i);
								WishDetail wishDetail = parseWant(job);
								wantList.add(wishDetail);
							}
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

		// failupdate is called on the chosen list for every result, success included, before the
		// outcome branches run, and only while the activity is not finishing.
		if(context instanceof MyIwantListActivity){
			if (!((Activity) context).isFinishing()) {
				if(this.listType == 1){
					((MyIwantListActivity)context).overIwant.failupdate();
				}else if(this.listType == 2){
					((MyIwantListActivity)context).giveupIwant.failupdate();			
				}
			}
		}

		if (result.getState() == 1) {
			if(context instanceof MyIwantListActivity){
				if (!((Activity) context).isFinishing()) {
					// A page of fewer than 10 entries marks the list as ended. For example, 0
					// entries also calls setPage and ends the list, 7 entries ends it, and 10
					// entries leaves it open with setEnd(false).
					if (this.listType == 1) {
						if (wantList.size() == 0) {
							((MyIwantListActivity)context).overIwant.setPage();
							((MyIwantListActivity)context).overIwant.setEnd(true);
						} else if (wantList.size() < 10) {
							((MyIwantListActivity)context).overIwant.setEnd(true);
						} else {
							((MyIwantListActivity)context).overIwant.setEnd(false);
						}
						((MyIwantListActivity)context).overIwant.updateList(wantList);	
					} else if (this.listType == 2) {
						if (wantList.size() == 0) {
							((MyIwantListActivity)context).giveupIwant.setPage();
							((MyIwantListActivity)context).giveupIwant.setEnd(true);
						} else if (wantList.size() < 10) {
							((MyIwantListActivity)context).giveupIwant.setEnd(true);
						} else {
							((MyIwantListActivity)context).giveupIwant.setEnd(false);
						}
						((MyIwantListActivity)context).giveupIwant.updateList(wantList);
					}
				}
			}
		} else if (result.getState() == 0) {
			// On failure the chosen list gets setPage and setEnd(false), and the server message or
			// generic error text is toasted.
			if(this.listType == 1){
				((MyIwantListActivity)context).overIwant.setPage();
				((MyIwantListActivity)context).overIwant.setEnd(false);
			}else if(this.listType == 2 ){
				((MyIwantListActivity)context).giveupIwant.setPage();
				((MyIwantListActivity)context).giveupIwant.setEnd(false);
			}
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
	}

	/**
	 * Missing fields fall back to defaults: id 0, name "***", empty picture and end time, and
	 * state 0.
	 */
	private WishDetail parseWant(JSONObject wishObject) throws JSONException {
		WishDetail iwantItem = new WishDetail();
		iwantItem.setIwantId(wishObject.optInt("WantId", 0));
		iwantItem.setWantName(wishObject.optString("WantName", "***"));
		iwantItem.setGoodsUrl(wishObject.optString("WantPic", ""));
		iwantItem.setGetTime(wishObject.optString("EndTime", ""));
		iwantItem.setState(wishObject.optInt("State", 0));
		return iwantItem;
	}

}
