/*
 * Builds a MessageBody from one JSON object in a single pass, copying each known key into its
 * matching setter. Missing keys fall back to defaults instead of failing: most strings become
 * empty and most numbers become 0. The context is needed only to supply the default version.
 */
package com.milanix.itime.parse;

import android.content.Context;

import com.milanix.itime.model.chat.MessageBody;
import com.milanix.lib.util.NetworkUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息体解析器
 */
public class MessageBodyParser {

	public static MessageBody parseBody(JSONObject json, Context context) throws JSONException{
		MessageBody body = new MessageBody();
		body.setInfoType(json.optInt("InfoType", 0));
		// Unlike the other string keys, a missing text stays null rather than empty.
		body.setText(json.optString("text", null));
		body.setThubmail(json.optString("Thubmail", ""));//缩略图url
		body.setPath(json.optString("Path", ""));//图片url
		body.setVideoConverPhoto(json.optString("videoConverPhoto", ""));//视频封面url
		body.setVideoUrl(json.optString("videoUrl", ""));//视频url
		body.setVideoPath(json.optString("videoPath", ""));//视频路径
		body.setVoicePath(json.optString("voicePath", ""));//语音文件路径
		body.setVoiceUrl(json.optString("voiceUrl", ""));//语音文件url
		body.setVoiceDuration(json.optInt("voiceDuration", 0));//语音文件时长
		body.setVoiceState(json.optInt("voiceState", 0));//语音状态
		body.setLocalPositionPhoto(json.optString("localPositionPhoto", ""));//本地位置图片
		body.setGeolocations(json.optString("geolocations", ""));
		body.setLocation(json.optString("location", ""));
		body.setLinkTitle(json.optString("linkTitle", ""));
		body.setLinkPic(json.optString("linkPic", ""));
		body.setLinkUrl(json.optString("linkUrl", ""));
		body.setLinkInfo(json.optString("linkInfo", ""));//描述
		body.setForced(json.optString("Forced", ""));
		// The UpdateUrl key feeds the forceUrl field, so the JSON name and the field name differ
		// here.
		body.setForceUrl(json.optString("UpdateUrl", ""));
		// When Ver is absent, the version falls back to whatever NetworkUtil2.getVersion returns
		// for the given context.
		body.setVersion(json.optString("Ver", NetworkUtil2.getVersion(context)));
		body.setNote(json.optString("Note", ""));
		body.setMethod(json.optInt("Method", 0));
		body.setExpandId(json.optInt("ExpandId", 0));
		// Id and Category default to 1, not 0.
		body.setId(json.optInt("Id", 1));
		body.setCategory(json.optInt("Category", 1));
		body.setOtherresult(json.optInt("otherresult", 0));
		body.setScore(json.optInt("score", 0));
		return body;
	}
	
}
