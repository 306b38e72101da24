/*
 * Fetches the user's consignee address list from the account endpoint and hands it to the activity
 * that started the task. doInBackground passes the caller's request string to requestAddresses.
 * That method encrypts it, posts it as the "Data" field, and parses the JSON reply into a
 * BaseResponse plus the addresses and selectedId fields. onPostExecute then runs handleResult on
 * the UI thread, which reads those same fields to refresh an IWantActivity, MyAddressActivity or
 * SureAddressActivity. Because results pass between the two threads through instance fields, each
 * instance serves one execution.
 */
package com.milanix.itime.asyn.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.IWantActivity;
import com.milanix.itime.activity.main.SureAddressActivity;
import com.milanix.itime.activity.my.MyAddressActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.ConsigneeAddress;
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

/**
 * 功能描述：获取地址
 */
public class AddressListTask extends AsyncTask<String, Integer, BaseResponse>{

	private Context context;
	private BaseApplication app;
	private List<ConsigneeAddress> addresses = new ArrayList<ConsigneeAddress>();
	/**
	 * Set by parseAddress to the id of the last entry whose IsDefautl is 1, so entries with ids 4
	 * and 9 both flagged leave 9; stays -1 when no entry is flagged.
	 */
	private int selectedId = -1;// 默认选中地址Id，-1 为没有默认地址

	public AddressListTask(Context context) {
		super();
		this.context = context;
		// The application object supplies the encryption key and the account URL used in
		// requestAddresses.
		this.app = (BaseApplication) this.context.getApplicationContext();
	}
	
	/**
	 * 请求服务器
	 * @param params 请求报文
	 */
	protected BaseResponse requestAddresses(String... params){
		// State is 2 when the server client returns the literal "2", 1 on success, and 0 with a
		// message on every other outcome.
		BaseResponse baseResponse = new BaseResponse();
		try{
			DebugLog.write("request=", params[0]);
			// Only params[0] is sent; an empty params array throws and ends in the catch as state
			// 0.
			String encryptMsg = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<NameValuePair> params_ = new ArrayList<NameValuePair>();
			params_.add(new BasicNameValuePair("Data", encryptMsg));
			String response = ServerClient.getResult(params_, app.getAccUrl(), context, null);
			// A null response would throw here and be reported through the catch as state 0.
			if (response.equals("2")) {
				baseResponse.setState(2);
			} else {
				JSONObject json = new JSONObject(response);
				if (!json.isNull("State")) {
					String state = json.getString("State");
					if ("1".equals(state)) {
						baseResponse.setState(1);
						if (!json.isNull("Body")) {
							// Body holds a JSON string rather than a nested object, so it is
							// parsed a second time before List is read.
							JSONObject bodyJsonObject = new JSONObject(json.getString("Body"));
							JSONArray boadlist = bodyJsonObject.getJSONArray("List");
							// The list is replaced rather than appended to; when Body is null on
							// success, the list stays empty and the activity receives no
							// addresses.
							addresses = new ArrayList<ConsigneeAddress>();
							for (int i = 0; i < boadlist.length(); i++) {
								JSONObject jsonAddress = boadlist.getJSONObject(i);
								addresses.add(parseAddress(jsonAddress));
							}
						}
					} else {
						baseResponse.setState(0);
						baseResponse.setMsg(json.getString("Msg"));
					}
				} else {
					baseResponse.setState(0);
					baseResponse.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			baseResponse.setState(0);
			baseResponse.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return baseResponse;
	}
	
	@Override
	protected void onPostExecute(BaseResponse response) {
		this.handleResult(response);
	}

	/**
	 * 解析地址
	 * @param jsonAddress
	 * @throws JSONException
	 */
	private ConsigneeAddress parseAddress(JSONObject jsonAddress) throws JSONException {
		// Missing fields fall back to defaults: id 0, empty consignee and phone, "***" for address
		// and post code, and 0 for the default flag.
		ConsigneeAddress bgAddress = new ConsigneeAddress();
		bgAddress.setId(jsonAddress.optInt("Id",0));
		bgAddress.setConsignee(jsonAddress.optString("Consignee",""));
		bgAddress.setAddress(jsonAddress.optString("Address","***"));
		bgAddress.setPhone(jsonAddress.optString("Phone",""));
		bgAddress.setPostCode(jsonAddress.optString("PostCode","***"));
		bgAddress.setIsDefautl(jsonAddress.optInt("IsDefautl",0));
		// Side effect on the task: the last flagged entry decides the id later passed to
		// SureAddressActivity.update.
		if(bgAddress.getIsDefautl() == 1){
			selectedId = bgAddress.getId();
		}
		return bgAddress;
	}
	
	/**
	 * 处理服务器回调
	 * @param response
	 */
	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);
		// IWantActivity's refresh is ended for every state, including 2, before the state is
		// examined.
		if(context instanceof IWantActivity && !((Activity) context).isFinishing()){//刷新
			((IWantActivity) context).overIwantRefresh();
		}
		// The isFinishing checks keep a closing activity from being updated; only the first
		// matching activity type receives the list.
		if (response.getState() == 1) {//更新UI
			if(context instanceof MyAddressActivity && !((Activity) context).isFinishing()){//刷新
				((MyAddressActivity) context).updateIWant(addresses);//刷新UI
				((MyAddressActivity) context).overIwantRefresh();
			} else if (context instanceof SureAddressActivity && !((Activity) context).isFinishing()){//刷新
				((SureAddressActivity) context).update(addresses,selectedId);//刷新UI
			}
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			// On failure, MyAddressActivity still has its refresh ended after the toast.
			if(context instanceof MyAddressActivity && !((Activity) context).isFinishing()){
				((MyAddressActivity) context).overIwantRefresh();
			}
		}
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestAddresses(params);
	}
}
