/*
 * Serializable aggregate of one user's profile page: identity and photos, visitor and tag lists,
 * relationship and work codes, intimacy level, dream and win counts, brag totals, PK values and
 * level, plus a WishDetail for the current dream. Apart from getTagListToJson, every method is a
 * plain getter or setter that stores values and list references unchecked.
 */
package com.milanix.itime.model.profile;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

import com.milanix.itime.model.shop.WishDetail;

public class UserProfile implements Serializable {
	private int uid;
	private String jid;
	private String headerUrl;
	private String userName;
	private int sex;// 1-男2-女0-未知
	/**
	 * The -1 unknown marker is not the field default; a profile whose age was never set reads 0.
	 */
	private int age;// -1未知
	private String birthday;
	private List<PicInfo> listPhotos;// 用户照片
	private int showId;// 展示ID
	/**
	 * Held as an int flag, not a boolean, so callers compare it to numeric values.
	 */
	private int isAttented;// 是否已经关注
	private int visitorNum;// 所有来访者
	private List<VisitorInfo> listVisitors;// 我的来访者列表
	private String haunt;// 出没地
	private List<TagInfo> tagList;
	private String reciverAddress;// 默认收货地址
	/**
	 * intimate is the numeric level and intimateUrl is its image link. The two are set separately,
	 * so nothing keeps them consistent.
	 */
	private int intimate;// 篱笆级别
	private String intimateUrl;// 篱笆等级图片链接
	/**
	 * Starts at -1, outside the listed codes, so an unset status can be told apart from 0.
	 */
	private int affective = -1;// 感情状况0=未填写,1=单身 2=单身 3=已婚;4=保密;5=热恋中;
	// 1=热恋中;2=暧昧中;3=涛分中;4=挺甜蜜的(需判断required=1表示不显示)
	private String affectiveValue;

	// " 1=在校学生;2=自由职业;3=在职;4=离职;5=私营业务"(需判断required=1表示不显示)
	private int workId = -1;// 1=学生;2=自由职业;3=创业;4=上班族
	/**
	 * workId above likewise starts at -1 when never set. workValue and affectiveValue hold strings
	 * beside those int codes and are not derived from them.
	 */
	private String workValue;// 社会状况
	private int wantNum;// 我的梦想数量
	private int followNum;// 关注数
	private WishDetail iWant;// 我的梦想
	private int winNum;// 成功案例数
	private String winning;// 获奖
	private int completePercent;// 完成率
	private int totalBlowTimes;// 总计吹牛次数
	private int totalBlowMinutes;// 总计吹牛小时
	private int pkSet;// pk值
	private int pkScore;// pk分数
	private int dynamicNum;//动态数量
	/**
	 * setLevel accepts any int; the 0-30 range beside this field is not enforced.
	 */
	private int level;// 0到30等级

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * The photo and visitor lists use underscored accessor names (getList_photos, setList_visitors
	 * and so on) while the fields are camelCase. The list passed in is kept as the same reference,
	 * not copied.
	 */
	public List<PicInfo> getList_photos() {
		return listPhotos;
	}

	public void setList_photos(List<PicInfo> listPhotos) {
		this.listPhotos = listPhotos;
	}

	public int getShowId() {
		return showId;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public int getIsAttented() {
		return isAttented;
	}

	public void setIsAttented(int isAttented) {
		this.isAttented = isAttented;
	}

	public int getVisitorNum() {
		return visitorNum;
	}

	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}

	public List<VisitorInfo> getList_visitors() {
		return listVisitors;
	}

	public void setList_visitors(List<VisitorInfo> listVisitors) {
		this.listVisitors = listVisitors;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHaunt() {
		return haunt;
	}

	public void setHaunt(String haunt) {
		this.haunt = haunt;
	}

	/**
	 * Returns the stored list itself, so edits to it change what getTagListToJson later
	 * serializes.
	 */
	public List<TagInfo> getTagList() {
		return tagList;
	}

	public void setTagList(List<TagInfo> tagList) {
		this.tagList = tagList;
	}

	/**
	 * Builds a JSONArray by appending each TagInfo in list order and returns its text. tagList
	 * must have been set first, because a null list throws NullPointerException on size(); an
	 * empty list gives [].
	 */
	public String getTagListToJson() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < tagList.size(); i++) {
			// One element is appended per index, so the array's order and length match tagList;
			// for example, three tags give a three-element array.
			jsonArray.put(tagList.get(i));
		}
		return jsonArray.toString();
	}

	public String getReciverAddress() {
		return reciverAddress;
	}

	public void setReciverAddress(String reciverAddress) {
		this.reciverAddress = reciverAddress;
	}

	public int getIntimate() {
		return intimate;
	}

	public void setIntimate(int intimate) {
		this.intimate = intimate;
	}

	public int getAffective() {
		return affective;
	}

	public void setAffective(int affective) {
		this.affective = affective;
	}

	public String getAffectiveValue() {
		return affectiveValue;
	}

	public void setAffectiveValue(String affectiveValue) {
		this.affectiveValue = affectiveValue;
	}

	public int getWorkId() {
		return workId;
	}

	public void setWorkId(int workId) {
		this.workId = workId;
	}

	public String getWorkValue() {
		return workValue;
	}

	public void setWorkValue(String workValue) {
		this.workValue = workValue;
	}

	public String getIntimateUrl() {
		return intimateUrl;
	}

	public void setIntimateUrl(String intimateUrl) {
		this.intimateUrl = intimateUrl;
	}

	public String getWinning() {
		return winning;
	}

	public void setWinning(String winning) {
		this.winning = winning;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	/**
	 * The accessor names getiWant and setiWant keep the lowercase i of the field iWant.
	 */
	public WishDetail getiWant() {
		return iWant;
	}

	public void setiWant(WishDetail iWant) {
		this.iWant = iWant;
	}

	public int getDynamicNum() {
		return dynamicNum;
	}

	public void setDynamicNum(int dynamicNum) {
		this.dynamicNum = dynamicNum;
	}

	public int getWantNum() {
		return wantNum;
	}

	public void setWantNum(int wantNum) {
		this.wantNum = wantNum;
	}

	public int getWinNum() {
		return winNum;
	}

	public void setWinNum(int winNum) {
		this.winNum = winNum;
	}

	public int getCompletePercent() {
		return completePercent;
	}

	public void setCompletePercent(int completePercent) {
		this.completePercent = completePercent;
	}

	public int getTotalBlowTimes() {
		return totalBlowTimes;
	}

	public void setTotalBlowTimes(int totalBlowTimes) {
		this.totalBlowTimes = totalBlowTimes;
	}

	public int getTotalBlowMinutes() {
		return totalBlowMinutes;
	}

	public void setTotalBlowMinutes(int totalBlowMinutes) {
		this.totalBlowMinutes = totalBlowMinutes;
	}

	public int getPkSet() {
		return pkSet;
	}

	public void setPkSet(int pkSet) {
		this.pkSet = pkSet;
	}

	public int getPkScore() {
		return pkScore;
	}

	public void setPkScore(int pkScore) {
		this.pkScore = pkScore;
	}

}
