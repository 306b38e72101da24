/*
 * Shows a progress dialog, sends one encrypted "2010" request from a background thread, and then
 * acts on the reply on the UI thread. Depending on the outcome, it shows a toast, caches an open
 * id or calls back into the calling screen. doInBackground delegates to sendBindRequest, which
 * keeps the sent value in a field so handleResult can read it later. For ModifyInfoActivity, setTa
 * must be called before execute, because the tag is handed on from that field. On success
 * handleResult casts the context to Activity.
 */
package com.milanix.itime.asyn.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.ModifyInfoActivity;
import com.milanix.itime.activity.my.ModifyNameActivity;
import com.milanix.itime.activity.my.MySetActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.TagInfo;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 功能描述：修改一项用户资料或绑定第三方账号 "2010,type,value".
 * type: 1 昵称, 2 生日, 5 出没地, 6 状态, 10 性别, 11 行业 (value URL-encoded text or tag id);
 * 7 QQ, 8 微信, 9 新浪 (value the open id).
 */
public class BindOpenIdTask extends AsyncTask<String, Integer, BaseResponse>{
	private ProgressDialog dialog;
	private Context context;
	private BaseApplication app;
	private int type;
	private String value;
	private TagInfo ta;// 状态/行业 标签

	public BindOpenIdTask(Context context, int type){
		this.context = context;
		this.type = type;
		this.app = (BaseApplication) this.context.getApplicationContext();
	}

	public void setTa(TagInfo ta) {
		this.ta = ta;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(ToastUtil.getView(context, "正在提交，请稍候..."));
	}

	/**
	 * 请求服务器
	 * @param params 修改的值
	 */
	protected BaseResponse sendBindRequest(String... params){
		BaseResponse baseResponse = new BaseResponse();
		try{
			// Only the first parameter is used; the field holds it for handleResult, which runs
			// later on the UI thread.
			value = params[0];
			String request = "2010," + type + "," + value;
			DebugLog.write("request=", request);
			String encryptMsg = CryptoUtil.encrypt(request, app.getNewKey());
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", encryptMsg));
			String response = ServerClient.getResult(nvps, app.getAccUrl(), context, dialog);
			// The reply "2" becomes state 2, which handleResult leaves without a toast. Any other
			// reply must be JSON: a State of "1" is success, and any other State carries the
			// server's Msg.
			if (response.equals("2")) {
				baseResponse.setState(2);
			} else {
				JSONObject json = new JSONObject(response);
				if (!json.isNull("State")) {
					if ("1".equals(json.getString("State"))) {
						baseResponse.setState(1);
					} else {
						baseResponse.setState(0);
						baseResponse.setMsg(json.getString("Msg"));
					}
				} else {
					// A reply without State, or any exception such as unparsable JSON, falls back
					// to state 0 with the generic error text.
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
		handleResult(response);
	}

	/**
	 * 处理回调
	 */
	protected void handleResult(BaseResponse response) {
		// AsyncTask's own onPostExecute is called here because the override only delegates to this
		// method.
		super.onPostExecute(response);
		ToastUtil.dismissDialog(dialog);
		if (response.getState() == 1) {
			// For types 7, 8 and 9 the open id is cached in the application before the finishing
			// check, so it is stored even if the screen is closing.
			if (type == 7) {
				app.setQQOpenId(value);
			} else if (type == 8) {
				app.setWxOpenID(value);
			} else if (type == 9) {
				app.settSinaOpenID(value);
			}
			if (((Activity) context).isFinishing()) {
				return;
			}
			// The screen that started the task decides the follow-up. ModifyInfoActivity receives
			// the value twice along with the tag from setTa, and any other context gets only the
			// dismissed dialog.
			if (context instanceof ModifyInfoActivity) {
				((ModifyInfoActivity) context).update(type, value, ta, value);
			} else if (context instanceof ModifyNameActivity) {
				((ModifyNameActivity) context).close();
			} else if (context instanceof MySetActivity) {
				ToastUtil.toastGolbalMsg(context, "绑定成功");
				((MySetActivity) context).refreshData();
			}
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
		}
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return sendBindRequest(params);
	}
}
