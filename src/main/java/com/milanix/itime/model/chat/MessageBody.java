/*
 * Serializable payload nested in a ChatMessage, one flat class covering every content kind: text,
 * image, video, voice, location, link, behaviour and matchmaking fields. Which fields matter
 * depends on infoType, but nothing here checks that, and every setter stores its value as given.
 * toString is the only method with logic; it turns the payload into JSON text using the wire key
 * names.
 */
package com.milanix.itime.model.chat;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBody implements Serializable {
	// 公共参数
	// 消息类型InfoType=0-6
	private int infoType;
	// 消息内容{图片-图片描述}
	private String text;
	// 缩略图url
	private String thubmail;
	// 图片本地路径
	private String path;
	// 视频首帧图
	private String videoConverPhoto;
	// 视频地址
	private String videoUrl;
	// 视频本地地址
	private String videoPath;
	// 声音本地地址
	private String voicePath;
	// 声音地址
	private String voiceUrl;
	// 声音时长
	private int voiceDuration;
	// 1未读0 声音已读
	private int voiceState;

	// 地理位置快照路径
	private String localPositionPhoto;
	// 地理位置
	private String geolocations;
	/**
	 * Stored and serialized separately from geolocations, under its own key location; nothing here
	 * derives one from the other.
	 */
	private String location;

	// 链接标题
	private String linkTitle;
	// 链接图
	private String linkPic;
	// 链接url
	private String linkUrl;
	// Infotype = 6类型才存在,属于链接类型消息
	private String linkInfo;
	// 附言
	private String note;
	// 强制操作key
	private String forced;
	// 强操作url
	private String forceUrl;

	// 消息方式
	private int method;

	// 版本号
	private String version;

	// 行为Id:InfoType=5必传（详参消息行为结构体 )
	private int id;
	// 行为类型:InfoType=5必传(详参消息行为结构体Category字段)
	private int category;
	// 行为类型说明:InfoType=5必传(详参消息行为结构体Category字段)
	private int expandId;

	// 打分婚恋
	private int score;

	// 否定婚恋
	private int otherresult;

	@Override
	public String toString() {
		// Each call builds a new JSONObject. Android's org.json drops a key when put gets a null
		// value, so unset string fields are absent from the text rather than written as null. Int
		// fields always appear, as 0 when unset.
		JSONObject jsonObject = new JSONObject();
		try {
			// Key casing is mixed: InfoType, Thubmail, Path, Note, Method, ExpandId, Id and
			// Category are capitalized, while the rest keep their field names. Any reader of this
			// JSON must match these exact spellings.
			jsonObject.put("InfoType", infoType);
			jsonObject.put("text", text);
			jsonObject.put("Thubmail", thubmail);
			jsonObject.put("Path", path);
			jsonObject.put("videoConverPhoto", videoConverPhoto);
			jsonObject.put("videoUrl", videoUrl);
			jsonObject.put("videoPath", videoPath);
			jsonObject.put("voicePath", voicePath);
			jsonObject.put("voiceUrl", voiceUrl);
			jsonObject.put("voiceDuration", voiceDuration);
			jsonObject.put("voiceState", voiceState);

			jsonObject.put("localPositionPhoto", localPositionPhoto);
			jsonObject.put("geolocations", geolocations);
			jsonObject.put("location", location);

			jsonObject.put("linkTitle", linkTitle);
			jsonObject.put("linkPic", linkPic);
			jsonObject.put("linkUrl", linkUrl);
			jsonObject.put("linkInfo", linkInfo);

			// forced, forceUrl and version have no put call in this method, so they never reach
			// the JSON text even when set.
			jsonObject.put("Note", note);

			jsonObject.put("Method", method);

			jsonObject.put("ExpandId", expandId);
			jsonObject.put("Id", id);
			jsonObject.put("Category", category);
			
			jsonObject.put("score",score);
			jsonObject.put("otherresult",otherresult);

		} catch (JSONException e) {
			// On a JSONException the trace is printed, and the keys already added are still
			// returned.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The getter and setter keep the field's spelling thubmail, which also appears in the JSON key
	 * Thubmail.
	 */
	public String getThubmail() {
		return thubmail;
	}

	public void setThubmail(String thubmail) {
		this.thubmail = thubmail;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * videoConverPhoto keeps that spelling in both the accessor names and the JSON key.
	 */
	public String getVideoConverPhoto() {
		return videoConverPhoto;
	}

	public void setVideoConverPhoto(String videoConverPhoto) {
		this.videoConverPhoto = videoConverPhoto;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	/**
	 * The duration is a bare int; this class does not fix its unit.
	 */
	public int getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	public String getLocalPositionPhoto() {
		return localPositionPhoto;
	}

	public void setLocalPositionPhoto(String localPositionPhoto) {
		this.localPositionPhoto = localPositionPhoto;
	}

	public String getGeolocations() {
		return geolocations;
	}

	public void setGeolocations(String geolocations) {
		this.geolocations = geolocations;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public String getLinkPic() {
		return linkPic;
	}

	public void setLinkPic(String linkPic) {
		this.linkPic = linkPic;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getLinkInfo() {
		return linkInfo;
	}

	public void setLinkInfo(String linkInfo) {
		this.linkInfo = linkInfo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getForced() {
		return forced;
	}

	public void setForced(String forced) {
		this.forced = forced;
	}

	public String getForceUrl() {
		return forceUrl;
	}

	public void setForceUrl(String forceUrl) {
		this.forceUrl = forceUrl;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	/**
	 * voiceState is returned as stored; nothing in this class flips it when a voice is played.
	 */
	public int getVoiceState() {
		return voiceState;
	}

	public void setVoiceState(int voiceState) {
		this.voiceState = voiceState;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * id, category and expandId hold the behaviour fields that infoType 5 messages need; setting
	 * them for other kinds is not rejected.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getExpandId() {
		return expandId;
	}

	public void setExpandId(int expandId) {
		this.expandId = expandId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getOtherresult() {
		return otherresult;
	}

	public void setOtherresult(int otherresult) {
		this.otherresult = otherresult;
	}
}
