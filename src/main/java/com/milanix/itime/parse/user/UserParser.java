package com.milanix.itime.parse.user;

import com.milanix.itime.model.chat.ChatUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息解析类
 */
public class UserParser {

	/**
	 * Fills a ChatUser from a user JSON object; every missing key falls back to a default, so
	 * absent fields never throw.
	 */
	public static ChatUser parseModel(JSONObject object) throws JSONException{
		ChatUser user = new ChatUser();
		user.setUid(object.optInt("Uid", 0));
		user.setJid(object.optString("Jid", ""));
		user.setHeader(object.optString("HeadPic", ""));
		user.setName(object.optString("NickName", "***"));
		user.setSex(object.optInt("Sex", 1));
		user.setBox(object.optString("WantName", ""));
		user.setWantId(object.optInt("WantID", 0));
		user.setFrom(object.optString("Source", ""));
		user.setLevel(object.optInt("Lv", 1));
		user.setScore(object.optInt("UserScore", 0));
		user.setState(object.optInt("PKState", 0));
		// Rate is set only when WantID is positive and PriceMinutes is non-zero; otherwise it keeps ChatUser's own default.
		if(user.getWantId() > 0 && object.optInt("PriceMinutes", 1) != 0){
			// The share blown in percent: 60 of 120 minutes gives 50.
			user.setRate(object.optInt("TotalMinutes", 0) * 100 / object.optInt("PriceMinutes", 1));
		}
		return user;
	}
	
}
