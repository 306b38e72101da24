/*
 * Fetches one user's profile with command 2009, using that user's id as the first parameter. The
 * request is encrypted with the application's current key and sent as a Data field to the account
 * URL. userInfo is rebuilt on every background run and read in onFetchResult on the UI thread.
 * Only state 1 stores the profile as a chat user row and broadcasts so the interface can refresh.
 */
package com.milanix.itime.asyn.task2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.lib.database2.ChatUserDao;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//获取单个用户信息
public class UserInfoTask extends AsyncTask<String, Void, BaseResponse> {

	private Context context;
	private BaseApplication application;
	private ChatSession userInfo;

	@Override
	protected BaseResponse doInBackground(String... params) {
		return fetchUserInfo(params);
	}

	public UserInfoTask(Context context) {
		this.context = context;
		application = (BaseApplication) context.getApplicationContext();
	}

	protected BaseResponse fetchUserInfo(String... params) {
		userInfo = new ChatSession();
		BaseResponse response = new BaseResponse();
		try {
			DebugLog.write("request=", "2009," + params[0]);
			String key = application.getNewKey();
			String Content = "2009," + params[0];
			String data = CryptoUtil.encrypt(Content, key);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			NameValuePair valuePair = new BasicNameValuePair("Data", data);
			list.add(valuePair);
			String result = ServerClient.getResult(list, application.getAccUrl(), context, null);
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject jsonobject = new JSONObject(result);
				if (!jsonobject.isNull("State")) {
					if ("1".equals(jsonobject.getString("State"))) {
						// State 1 is set before Body is examined, so a success reply without Body
						// still stores a ChatSession with none of these fields filled.
						response.setState(1);
						if (!jsonobject.isNull("Body")) {
							String body = jsonobject.getString("Body");
							JSONObject o = new JSONObject(body);
							// parseInt throws for a non-numeric user id or parameter. The catch
							// then overwrites the 1 already set with state 0 and the generic
							// message.
							userInfo.setOwnerId(Integer.parseInt(application.getUserID()));
							userInfo.setOtherUid(Integer.parseInt(params[0]));
							userInfo.setOtherJid(o.optString("Jid", ""));
							// Missing fields fall back to "***" for the nickname, "" for Jid and
							// picture, and 1 for sex.
							userInfo.setNickName(o.optString("NickName", "***"));
							userInfo.setHeadUrl(o.optString("HeadPic", ""));
							userInfo.setSex(o.optInt("Sex", 1));
						}
					} else {
						response.setState(0);
						response.setMsg(jsonobject.getString("Msg"));
					}
				} else {
					response.setState(0);
					response.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return response;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		onFetchResult(result);
	}

	protected void onFetchResult(BaseResponse response) {
		super.onPostExecute(response);
		if (response.getState() == 1) {
			// Only the getEsqUid user is pinned; other users keep the ChatSession's own isTop
			// value.
			if (userInfo.getOtherUid() == application.getEsqUid())
				userInfo.setIsTop(1);
			ChatUserDao userDao = new ChatUserDao(context);
			userDao.insertChatUser(userInfo);
			// 发广播通知界面
			Intent intent = new Intent("all_boredcase");
			context.sendBroadcast(intent);
		}
	}
}
