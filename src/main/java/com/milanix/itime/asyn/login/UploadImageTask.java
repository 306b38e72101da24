package com.milanix.itime.asyn.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.activity.my.ModifyInfoActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a profile picture: "5001,token,uid,type" + Image; type 1 注册头像, 2 相册照片, 4 修改头像.
 * Reply {FileID,FileUrl,Error}.
 */
public class UploadImageTask extends AsyncTask<String, Void, BaseResponse> {

	private Context context;
	private BaseApplication app;
	private int type;
	private int fileId;
	private String fileUrl;

	public UploadImageTask(Context context, int type) {
		this.context = context;
		this.type = type;
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			String data = "5001,UPLOAD_TOKEN_PLACEHOLDER," + app.getUserID() + "," + type;
			DebugLog.write("request=", data);
			param.put("Data", CryptoUtil.encrypt(data, "ENCRYPT_KEY_PLACEHOLDER"));
			param.put("Image", new File(params[0]));
			String result = ServerClient.postString(app.getUploadUrl(), param, context, null, null);
			// A "2" or empty reply is no JSON object and ends in the catch.
			JSONObject json = new JSONObject(result);
			fileUrl = json.optString("FileUrl", "");
			if (!TextUtils.isEmpty(fileUrl)) {
				response.setState(1);
				fileId = json.optInt("FileID", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(BaseResponse response) {
		if (response.getState() == 1) {
			if (type == 2) {
				if (context instanceof ModifyInfoActivity && !((Activity) context).isFinishing()) {
					((ModifyInfoActivity) context).addPhoto(new PicInfo(fileId, fileUrl));
				}
			} else {
				app.setHeadImage(fileUrl);
			}
		} else {
			ToastUtil.toastGolbalMsg(context, "上传图片失败");
		}
	}
}
