/*
 * Deletes one of the user's photos on the server while a progress dialog is shown. onPreExecute
 * creates the dialog, and doInBackground sends the id through sendDeleteRequest. On the UI thread,
 * handleResult tells ModifyInfoActivity to drop the photo on success, or toasts the server message
 * on failure. The photoId field carries the id from the background step to that callback.
 */
package com.milanix.itime.asyn.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.ModifyInfoActivity;
import com.milanix.itime.dto.BaseResponse;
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
 * 功能描述:删除管用户照片
 */
public class DeletePhotoTask extends AsyncTask<Integer, Integer, BaseResponse>{
	private ProgressDialog dialog;
	private Context context;
	private BaseApplication app;
	private int photoId;
	
	public DeletePhotoTask(Context context){
		this.context = context;
		this.app = (BaseApplication) this.context.getApplicationContext();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created in onPreExecute, so it exists before sendDeleteRequest passes it to
		// ServerClient.getResult.
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The content view is set after show(), so the custom view from ToastUtil replaces the
		// dialog's own layout.
		dialog.setContentView(ToastUtil.getView(context, "正在删除照片..."));
	}

	/**
	 * 请求服务器
	 * @param id 照片Id
	 */
	protected BaseResponse sendDeleteRequest(Integer... id){
		BaseResponse baseResponse = new BaseResponse();
		try{
			photoId = id[0];
			// The plain-text request is the code and the id joined by a comma, e.g. id 15 gives
			// "2019,15", and it is encrypted before sending.
			String request = "2019," + id[0];
			DebugLog.write("request=", request);
			String encryptMsg = CryptoUtil.encrypt(request, app.getNewKey());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Data", encryptMsg));
			String response = ServerClient.getResult(params, app.getAccUrl(), context, dialog);
			// handleResult acts only on states 1 and 0, so a state 2 result leaves the dialog as
			// it is.
			if (response.equals("2")) {
				baseResponse.setState(2);
			} else {
				JSONObject json = new JSONObject(response);
				if (!json.isNull("State")) {
					String state = json.getString("State");
					if ("1".equals(state)) {
						baseResponse.setState(1);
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
		handleResult(response);
	}
	
	/**
	 * 处理回调
	 */
	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);
		if (response.getState() == 1) {//删除成功
			// deletePhoto receives the id saved in the background step, not the value read back
			// from the server.
			if(context instanceof ModifyInfoActivity && !((Activity) context).isFinishing()){
				((ModifyInfoActivity) context).deletePhoto(photoId);
			}
			ToastUtil.dismissDialog(dialog);
		} else if (response.getState() == 0) {//返回服务器错误信息 取消进度条
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(dialog);
		}
	}

	@Override
	protected BaseResponse doInBackground(Integer... params) {
		return sendDeleteRequest(params);
	}
	
}
