/*
 * Asks the base URL for update information, saves it in shared preferences, and then either forces
 * an update through UmengUpdateAgent or shows an "up to date" notice. The background step writes
 * three preference keys from the reply Body, and the result step reads two of them back. The
 * decision therefore uses whatever values were saved last, by this run or an earlier one. The
 * progress dialog can be cancelled with back but not by touching outside it.
 */
package com.milanix.itime.asyn.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 升级服务
 */
public class UpdateCheckTask extends AsyncTask<Object,Void, BaseResponse> {
	
	private Context context;
	private ProgressDialog dialog;
	private BaseApplication app;

	@Override
	protected BaseResponse doInBackground(Object... params) {
		// params are copied into an array but never read, since the request is fixed.
		return requestUpdateCheck(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handleUpdateResult(result);
	}

	public UpdateCheckTask(Context context) {
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}

	protected BaseResponse requestUpdateCheck(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			//请求数据
			DebugLog.write("request=","1005");
			// The request carries only a fixed code with no caller data.
			String data = CryptoUtil.encrypt("1005", app.getNewKey());
			List<NameValuePair> pm = new ArrayList<NameValuePair>();
			pm.add(new BasicNameValuePair("Data", data));
			String res = ServerClient.getResult(pm, app.getBaseUrl(), context, dialog);
			// A raw "2" becomes state 2, and handleUpdateResult neither toasts nor dismisses in
			// that case.
			if(res.equals("2")){
				response.setState(2);
			}else{
				JSONObject jsonObject = new JSONObject(res);
				// 获取返回状态
				if (!jsonObject.isNull("State")) {
					String s = jsonObject.getString("State");
					if ("1".equals(s)) {
						//保存升级信息
						if (!jsonObject.isNull("Body")) {
							 JSONObject sub = new JSONObject(jsonObject.getString("Body"));
							 Map<String, String> param = new HashMap<String, String>();
								// getString throws if any of the three keys is missing. The save
								// comes after all three puts, so a partial reply saves nothing and
								// the catch returns state 0.
								param.put("uu_update_ismust", sub.getString("UpdateForced"));
								param.put("uu_update_appurl", sub.getString("UpdateUrl")); 
								param.put("uu_update_msg", sub.getString("UpdateNote"));
								PreferenceUtil.saveSharePreferensUpdate(param,context);
						}
						// State 1 is set only after the save succeeds, so a failed save reports
						// state 0.
						response.setState(1);
					} else {
						response.setState(0);
						String msg = jsonObject.getString("Msg");
						response.setMsg(msg);
					}
				} else {
					response.setState(0);
					response.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return response;
	}

	protected void handleUpdateResult(BaseResponse response) {
		super.onPostExecute(response);
		if (response.getState() == 1) {
			//检测更新
			if(!NetworkUtil2.isRunBackground(app)){
				//友盟升级处理
				if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUpdate("uu_update_appurl", context))
						&& !TextUtils.isEmpty(PreferenceUtil.getSharePreferensUpdate("uu_update_ismust", context))) {
					UmengUpdateAgent.forceUpdate(app);
				}else{
					new ControlDialog(context, R.style.DialogControl, 0.8, -1.0).showOkMsg("提示", "当前已是最新版本");
				}
			}
			ToastUtil.dismissDialog(dialog);
		} else if (response.getState() == 0) {
			// The failure toast shows the server's Msg or the generic error string set in the
			// catch block.
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(dialog);
		} 
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		// Unlike the other tasks' dialogs, this one can be cancelled with back. Touching outside
		// it is blocked by the next call.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(ToastUtil.getView(context, "正在检测更新..."));
	}
	
	
}
