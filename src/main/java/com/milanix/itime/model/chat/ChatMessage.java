/*
 * Serializable chat message envelope: integer codes for message, prompt, platform and tip kinds,
 * sender and receiver ids, a send time and a nested MessageBody payload. Setters store values
 * unchecked. toString turns the envelope into JSON text, so callers that log or send it get the
 * wire key names rather than the Java field names.
 */
package com.milanix.itime.model.chat;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//消息
public class ChatMessage implements Serializable {
	// 01 - 单人消息,02 - 群消息,03- 个人系统消息,04 - 群系统消息,05-在线状态
	private int msgType;
	// 0=无提醒，1=社区，2=我的,3=聊天，4=消息
	private int promptType;
	// 平台 1,// androidApp=1 ,//iphoneApp=2
	private int plat;
	// 每个消息包体类型 单聊=5，群聊=6{itime_clauses_message}，关注我的==7，我关注的=8，PK订单=13/15，好友动态=12/14[点赞10，评论11，签名9]，互动=1-4，
	// 系统消息= 101(官方活动)，102(你有新的粉丝); 103(又有几个粉丝关注了你,  只要有其中一个用户关注了你)，活动相关=17,背包关注提醒=18，信息刷新提醒=19
	private int tip;
	// 发送者UID
	private String sendId;
	// 发送时间
	private String sendTime;
	// O-自己的消息 1- /系统消息|群消息 目标JID(用于发送消息，以及存储单聊天用户jid，或群 ID)
	private String revId;
	// 消息体
	private MessageBody body;

	public int getPromptType() {
		return promptType;
	}

	public void setPromptType(int promptType) {
		this.promptType = promptType;
	}

	public int getPlat() {
		return plat;
	}

	public void setPlat(int plat) {
		this.plat = plat;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getRevId() {
		return revId;
	}

	public void setRevId(String revId) {
		this.revId = revId;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setBody(MessageBody body) {
		this.body = body;
	}

	@Override
	public String toString() {
		// Each call builds a fresh JSONObject. With Android's org.json, put with a null value
		// drops the key, so an unset sendId, sendTime, revId or body leaves no key at all rather
		// than a JSON null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgType", msgType);
			jsonObject.put("PromptType", promptType);
			jsonObject.put("Plat", plat);
			jsonObject.put("Tip", tip);
			jsonObject.put("SendUid", sendId);
			jsonObject.put("SendTime", sendTime);
			jsonObject.put("RevId", revId);
			jsonObject.put("body", body);
		} catch (JSONException e) {
			// A JSONException is only logged; the object built so far is still returned as text.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public int getTip() {
		return tip;
	}

	public void setTip(int tip) {
		this.tip = tip;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
