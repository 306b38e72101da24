/*
 * Fetches offline chat data for one user from the chat server in the background, using command
 * 6002 and the given send time. Each returned contact becomes a user row, and each of that
 * contact's chat entries becomes a message row. Both lists are stored through the DAOs before
 * state 1 is returned. A bare "2" reply gives state 2; a non-"1" State or any exception gives
 * state 0 with a message. Afterwards onSyncResult saves the outcome in shared preferences under a
 * per-user key and broadcasts so the chat user list can refresh.
 */
package com.milanix.itime.asyn.task2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.parse.MessageBodyParser;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.lib.database2.ChatDao;
import com.milanix.lib.database2.ChatUserDao;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSyncTask extends AsyncTask<String, Void, BaseResponse> {

	private Context context;
	private BaseApplication application;
	private String userId, sendTime;
	/**
	 * Both record lists are filled during the background run and written only after the whole Body
	 * has parsed. An AsyncTask instance can execute only once, so they always start empty.
	 */
	private List<ChatSession> chatRecords = new ArrayList<ChatSession>();
	private List<ChatSession> userRecords = new ArrayList<ChatSession>();

	@Override
	protected BaseResponse doInBackground(String... params) {
		return syncChats(params);
	}

	public ChatSyncTask(Context context, String userId, String sendTime) {
		this.context = context;
		this.userId = userId;
		this.sendTime = sendTime;
		application = (BaseApplication) context.getApplicationContext();
	}

	protected BaseResponse syncChats(String... params) {
		BaseResponse response = new BaseResponse();
		DebugLog.write("request=", "6002," + sendTime);
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			NameValuePair cmd = new BasicNameValuePair("cmd", "6002");
			list.add(cmd);
			NameValuePair pair1 = new BasicNameValuePair("SendTime", sendTime);
			list.add(pair1);
			// No progress dialog is passed. The reply is compared to "2" before any JSON parsing,
			// so a null reply throws here and ends in the catch block as state 0.
			String result = ServerClient.getResult(list, application.getChatUrl(), context, null);
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject jsonobject = new JSONObject(result);
				if (!jsonobject.isNull("State")) {
					if ("1".equals(jsonobject.getString("State"))) {
						// A success reply with no Body still reaches state 1 and inserts two empty
						// lists.
						if (!jsonobject.isNull("Body")) {
							JSONArray array = jsonobject.getJSONArray("Body");
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
								//将用户信息加入
								ChatSession userRecord = new ChatSession();
								// Integer.valueOf throws for a non-numeric userId. The outer catch
								// then returns state 0 before any row is stored.
								userRecord.setOwnerId(Integer.valueOf(userId));
								// optInt and optString fall back to 0 and "" when a field is
								// absent, so a contact with no Uid is stored with uid 0.
								userRecord.setOtherUid(o.optInt("Uid"));
								userRecord.setOtherJid(o.optString("Jid", ""));
								userRecord.setNickName(o.optString("Name", ""));
								userRecord.setHeadUrl(o.optString("Face", ""));
								// Only the contact whose uid equals getEsqUid is pinned (isTop 1).
								// UserInfoTask applies the same rule to single fetches.
								if (userRecord.getOtherUid() == application.getEsqUid())
									userRecord.setIsTop(1);
								else
									userRecord.setIsTop(0);
								userRecords.add(userRecord);
								if (!o.isNull("Chat")) {
									JSONArray cArray = o.getJSONArray("Chat");
									for (int j = 0; j < cArray.length(); j++) {
										// A JSONException from any one chat entry aborts the whole
										// sync, so neither users nor chats from this reply are
										// stored.
										ChatSession record = parseChatRecord(cArray.getJSONObject(j), userRecord);
										chatRecords.add(record);
									}
								}
							}
						}
						response.setState(1);
						// 处理离线消息
						ChatUserDao userDao = new ChatUserDao(application);
						// Users are inserted before chats, and both inserts run only on the State
						// "1" path.
						userDao.insertChatUsers(userRecords);
						// 处理离线的聊天信息
						ChatDao recordDao = new ChatDao(application);
						recordDao.insertChats(chatRecords);
					} else {
						response.setState(0);
						// If Msg is missing, getString throws and the catch block replaces the
						// message with the generic error string.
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
		onSyncResult(result);
	}

	/**
	 * Runs on the UI thread. State 1 stores "1" under userId + "app_loadlinkrecent". Any other
	 * state, including 2, stores "2". The broadcast, carrying updateChatUser=1, is sent in every
	 * case.
	 */
	protected void onSyncResult(BaseResponse response) {
		super.onPostExecute(response);
		Map<String, String> bizMap = new HashMap<String, String>();
		if (response.getState() == 1) {
			//同步成功了  更新 离线同步的状态
			bizMap.put(userId + "app_loadlinkrecent", "1");
		} else {
			bizMap.put(userId + "app_loadlinkrecent", "2");
		}
		PreferenceUtil.saveSharePreferensApp(bizMap, context);
		// 发广播通知聊天用户列表更新
		Intent intent2 = new Intent("all_boredcase");
		intent2.putExtra("updateChatUser", 1);
		context.sendBroadcast(intent2);
	}

	/**
	 * Builds one message row from a chat entry. The entry's chatbody and that object's body are
	 * JSON strings, each parsed again, and getString throws when either is missing. AddTime and
	 * SendTime default to "2014-01-01 00:00", and read state and up state are both set to 1.
	 */
	private ChatSession parseChatRecord(JSONObject o, ChatSession userRecord) throws JSONException {
		// 解析离线的聊天数据
		ChatSession record = new ChatSession();
		record.setReceiveTime(o.optString("AddTime", "2014-01-01 00:00"));
		JSONObject _chatBody = new JSONObject(o.getString("chatbody"));
		record.setOwnerId(userRecord.getOwnerId());
		record.setOtherUid(userRecord.getOtherUid());
		record.setSendTime(_chatBody.optString("SendTime", "2014-01-01 00:00"));
		record.setReadState(1);
		record.setUpState(1);
		// SendUid is compared as a string with userId. With userId "42", a SendUid of "42" gives
		// type 2, and "7" gives type 1.
		if (_chatBody.optString("SendUid", "").equals(userId))
			record.setType(2);
		else
			record.setType(1);

		MessageBody chatBody = MessageBodyParser.parseBody(new JSONObject(_chatBody.getString("body")), context);
		// Voice state is set before toString, so the stored body text already carries it.
		chatBody.setVoiceState(1);
		record.setChatBody(chatBody.toString());
		// Only info type 17 copies the body's id and method into the row's pk id and pk state.
		if (chatBody.getInfoType() == 17) {
			record.setPkId(chatBody.getId());
			record.setPkState(chatBody.getMethod());
		}
		return record;
	}

}
