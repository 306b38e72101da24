/*
 * Uploads a picture thumbnail or another file for a chat message in the background, then reports
 * the server file URL to a ChatActivity for the given list position. The caller's type is stored
 * minus one. A stored 1 uploads a generated thumbnail and records image paths; a stored 2 records
 * a voice URL. On success, upImg receives the filled MessageBody, the caller's original type and
 * the reUpload flag; state 0 calls upImgFail.
 */
package com.milanix.itime.asyn.task2;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.activity.msg.ChatActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ImagePathUtil;
import com.milanix.lib.util.ServerClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class ImageUploadTask extends AsyncTask<String, Void, BaseResponse> {

	private Context context;
	private BaseApplication application;
	private String filePath, thumbPath;
	private int type, position;
	private boolean reUpload = false;
	MessageBody chatBody;

	public ImageUploadTask(Context context, int type, int position) {
		this.context = context;
		this.position = position;
		// Example: a caller type of 2 is stored as 1 and takes the thumbnail branch.
		// onUploadResult adds the 1 back before calling upImg.
		this.type = type - 1;
		chatBody = new MessageBody();
		application = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return uploadImage(params);
	}

	protected BaseResponse uploadImage(String... params) {
		BaseResponse response = new BaseResponse();
		// filePath keeps the original local path even when a thumbnail is uploaded in its place.
		filePath = params[0];
		try {
			File file = null;
			if (type == 1) {// 图片
				ImagePathUtil loader = new ImagePathUtil();
				thumbPath = loader.getThumbUploadPath(context, filePath);
				file = new File(thumbPath);
			} else {
				file = new File(filePath);
			}
			Map<String, Object> param = new HashMap<String, Object>();
			// The comma-joined text carries command 5003, a token, the user id and the shifted
			// type. It is encrypted whole into the single Data field, with the file sent as Image.
			String data = "5003,UPLOAD_TOKEN_PLACEHOLDER," + application.getUserID() + "," + type;
			String encryptData = CryptoUtil.encrypt(data, "ENCRYPT_KEY_PLACEHOLDER");
			param.put("Data", encryptData);
			param.put("Image", file);
			String result = ServerClient.postString(application.getUploadUrl(), param, context, null, null);
			DebugLog.e("oldPath" + filePath);
			DebugLog.e("result" + result);
			// An empty or null reply sets no state in this method.
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("2")) {
					response.setState(2);
				} else {
					JSONObject json = new JSONObject(result);
					// A missing FileUrl makes getString throw, giving state 0 with no message.
					// Error is read only when FileUrl is present but empty.
					if (!TextUtils.isEmpty(json.getString("FileUrl"))) {
						response.setState(1);
						switch (type) {
						case 1:
							// The temporary thumbnail is deleted only on this success path.
							FileUtil.delFile(thumbPath);
							chatBody.setThubmail(json.getString("FileUrl"));
							// For images, both the path and the voice path hold the original local
							// file.
							chatBody.setPath(filePath);
							chatBody.setVoicePath(filePath);
							break;
						case 2:
							chatBody.setVoicePath(filePath);
							chatBody.setVoiceUrl(json.getString("FileUrl"));
							break;
						default:
							break;
						}
					} else {
						response.setState(0);
						response.setMsg(json.getString("Error"));
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			response.setState(0);
		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
		}
		return response;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		onUploadResult(result);
	}

	protected void onUploadResult(BaseResponse response) {
		if (response.getState() == 1) {
			if (context instanceof ChatActivity && !((Activity) context).isFinishing()) {
				// 恢复为传入的原始类型
				((ChatActivity) context).upImg(type + 1, chatBody, position, reUpload);
			}
		} else if (response.getState() == 0) {
			((ChatActivity) context).upImgFail(position);
		}
	}

	/**
	 * The reUpload flag is not used in the upload and is passed through unchanged to upImg.
	 */
	public boolean isReUp() {
		return reUpload;
	}

	public void setReUp(boolean reUpload) {
		this.reUpload = reUpload;
	}
}
