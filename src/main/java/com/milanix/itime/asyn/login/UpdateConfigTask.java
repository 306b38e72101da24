/*
 * Fetches server configuration at startup and decides whether the splash screen may continue.
 * doInBackground encrypts the DeviceInfoRequest and posts it to a fixed routing endpoint. On State
 * 1 it copies the returned service URLs, chat settings and device id onto BaseApplication, and
 * saves the update URL, force flag and note to preferences. onConfigResult then either runs
 * checkForceUpdate and, if no forced update applies, advances the SplashActivity and broadcasts
 * success, or shows an error dialog whose button exits the app.
 */
package com.milanix.itime.asyn.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.login.SplashActivity;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.request.DeviceInfoRequest;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.NotificationHelper;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ServerClient;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateConfigTask extends AsyncTask<DeviceInfoRequest, Void, BaseResponse> {

	private Context context;
	/**
	 * Package-visible so that ExitButtonListener can call exit on it.
	 */
	BaseApplication app;
	private DeviceInfoRequest request;

	public UpdateConfigTask(Context context) {
		this.context = context;
		app=(BaseApplication)context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(DeviceInfoRequest... params) {
		BaseResponse response = new BaseResponse();
		try {
			request = params[0];
			DebugLog.write("request=", request.toString());
			// Unlike CityListTask, this request always uses the fixed key.
			String requestData = CryptoUtil.encrypt(request.toString(), "YOUR_ENCRYPTION_KEY");

			List<NameValuePair> p = new ArrayList<NameValuePair>();

			DebugLog.write("request=", requestData);
			p.add(new BasicNameValuePair("Data", requestData));
			
			String result = ServerClient.getResult(p,
					"http://testroute.example/AshxHandler/RouteHandler.ashx", context,
					null);
			// A reply that is not JSON throws here and ends in the catch with the generic message.
			JSONObject resultObj = new JSONObject(result);
			if (!resultObj.isNull("State")) {
				if ("1".equals(resultObj.getString("State"))) {
					response.setState(1);
					if (!resultObj.isNull("Body")) {
						JSONObject bodyObj = new JSONObject(resultObj.getString("Body"));
						// Each getString below throws if its field is missing, so a single absent
						// field turns the whole reply into state 0; setters already called stay
						// applied.
						app.setTradeUrl(bodyObj.getString("TradeUrl"));
						app.setTrendsUrl(bodyObj.getString("TrendsUrl"));
						app.setAccUrl(bodyObj.getString("AccUrl"));
						app.setBaseUrl(bodyObj.getString("BaseUrl"));
						app.setChatUrl(bodyObj.getString("ChatUrl"));
						app.setUploadUrl(bodyObj.getString("UploadUrl"));
						app.setPageUrl(bodyObj.getString("PagesUrl"));
						// ChatHost and ChatPort are the only optional fields, defaulting to "" and
						// 0.
						app.setChatHost(bodyObj.optString("ChatHost",""));
						app.setChatPort(bodyObj.optInt("ChatPort",0));
						app.setChatDoMain(bodyObj.getString("ChatDomain"));

						app.setGameUrl(bodyObj.getString("NewGameUrl"));
						app.setAdditiveUrl(bodyObj.getString("AdditiveUrl"));
						app.setDreamUrl(bodyObj.getString("DreamUrl"));
						app.setGuestUrl(bodyObj.getString("GuestUrl"));

						//did
						app.setDid(bodyObj.getString("Did"));

						//存储版本信息
						Map<String,String> updateMap=new HashMap<String,String>();
						updateMap.put("uu_update_ismust",bodyObj.getString("UpdateForced"));
						updateMap.put("uu_update_appurl",bodyObj.getString("UpdateUrl"));
						updateMap.put("uu_update_msg",bodyObj.getString("UpdateNote"));


						// uu_update_appurl is also the download address that ApkDownloadTask
						// reads.
						PreferenceUtil.saveSharePreferensUpdate(updateMap,context);
					}
				} else {
					response.setState(0);
					response.setMsg(resultObj.getString("Msg"));
				}
			} else {
				response.setState(0);
				response.setMsg(context.getResources().getString(R.string.req_msg_erro));
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}

		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		onConfigResult(result);
	}

	protected void onConfigResult(BaseResponse result) {
		super.onPostExecute(result);

		// Success advances only when checkForceUpdate returns false, so a forced update keeps the
		// splash screen in place.
		if (result.getState() == 1) {
			//检测是否更新
			if(!checkForceUpdate()){
				//不需要强制更新，直接跳转
				((SplashActivity)context).intentNext();
				// The context must be a SplashActivity here; linkResult 1 tells receivers that the
				// route server was reached.
				Intent intentSuc = new Intent("linkServer_suc");
				intentSuc.putExtra("linkResult", 1);
				context.sendBroadcast(intentSuc);
			}
		} else {
			final ControlDialog controlDialog = new ControlDialog(this.context,
					R.style.DialogFinish, 0.8, -1.0);
			controlDialog.setTitle("异常提示");
			controlDialog.setMsg(result.getMsg());
			// The button dismisses the dialog and exits the app; the dialog is shown only while
			// the activity is not finishing.
			controlDialog.setLongListner(new ExitButtonListener(this, controlDialog));

			if (context != null && !((Activity) context).isFinishing())
				controlDialog.show();
		}

	}
	

	
	/**
	 * 检测更新
	 */
	private boolean checkForceUpdate() {
		String updateUrl = PreferenceUtil.getSharePreferensUpdate("uu_update_appurl", context);
		String updateForce = PreferenceUtil.getSharePreferensUpdate("uu_update_ismust", context);
		

		
		boolean needForceUpdate=false;
		// A forced update needs a URL, a flag, and the flag equal to "1"; any other value, such as
		// "0", means no forced update.
		if(!TextUtils.isEmpty(updateUrl)&&!TextUtils.isEmpty(updateForce)&&PreferenceUtil.getSharePreferensUpdate("uu_update_ismust", context).equals("1")){
			
			// 1.如果是强制更新，不管是否在前台，都显示强制更新。
				  if(NetworkUtil2.isRunBackground(app)){
						//非本App在前台运行
						Intent i = new Intent(app, MainActivity.class);
						// When the app is in the background, a status-bar notification (id 5) that
						// opens MainActivity is posted instead of the update screen.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);						
						NotificationHelper nm = new NotificationHelper(context);
						nm.displayNotification(context.getResources()
								.getString(R.string.app_name) + "有新版本",
								"点击查看", i, 5);

					} else {
						// 本app在前台运行
						UmengUpdateAgent.forceUpdate(app);
					}
			// True in both branches, so onConfigResult does not advance past the splash screen.
			needForceUpdate=true;
		}
		
		return needForceUpdate;
	}
}
