/*
 * Turns one JSON chat record into a ChatMessage. Header fields are copied with defaults, and the
 * nested body is handed to MessageBodyParser.parseBody.
 */
package com.milanix.itime.parse;

import android.content.Context;

import com.milanix.itime.model.chat.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息解析类
 */
public class MessageParser {

	public static ChatMessage parse(JSONObject object, Context context) throws JSONException{
		ChatMessage msg = new ChatMessage();
		msg.setMsgType(object.optInt("MsgType", 0));//消息类型
		msg.setPromptType(object.optInt("PromptType", 0));//消息提示类型
		msg.setPlat(object.optInt("Plat", 0));//消息平台
		msg.setTip(object.optInt("Tip", 0));
		msg.setSendId(object.optString("SendUid", ""));//发送者Id
		msg.setSendTime(object.optString("SendTime", ""));//消息发送时间
		msg.setRevId(object.optString("RevId", ""));//接受者Id
		// A missing, null or empty body is skipped. Otherwise its text is parsed as its own JSON
		// object, and malformed text throws JSONException to the caller.
		if(!object.isNull("body") && !"".equals(object.getString("body"))){
			msg.setBody(MessageBodyParser.parseBody(
					new JSONObject(object.getString("body")), context));
		}
		return msg;
	}
	
}
