/*
 * Serializable holder for one post: the poster's uid, jid, name and header URL, the text, an
 * optional sound URL and length, counters and int flags, one picPaths string, and two lists of
 * PicInfo and ReplyComment entries. Each getter and setter passes its field straight through with
 * no checks or copies. The lists a getter returns are therefore the stored ones, and changes made
 * to them show in the post. For Java serialization of a post to succeed, both lists and their
 * elements must themselves be serializable.
 */
package com.milanix.itime.model.dynamic;

import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.model.shop.ReplyComment;

import java.io.Serializable;
import java.util.List;

public class DynamicPost implements Serializable {
    private int userId;

    private String userJid;

    private int soundLength;

    private int dynamicId;

    private String userName;

    private String headerUrl;

    private String address;

    private String time;

    private String content;

    private String soundUrl;

    private int lookNum;

    private int commentNum;

    private int zanNum;

    /**
     * isZan and isMore are int flags rather than booleans, so callers compare their values; both
     * start at 0.
     */
    private int isZan;

    private int isMore;

    /**
     * Pictures are kept as one string, not a list; nothing here splits it.
     */
    private String picPaths; //图片地址

    private List<PicInfo> supportList; //点赞头像缩略图

    private List<ReplyComment> interactList; //评论列表

    public int getSoundLength() {
        return soundLength;
    }

    public void setSoundLength(int soundLength) {
        this.soundLength = soundLength;
    }

    /**
     * This accessor pair is named list_support rather than supportList, so bean-style property
     * lookup sees that name. No default is assigned, so the list is null until set.
     */
    public List<PicInfo> getList_support() {
        return supportList;
    }

    public void setList_support(List<PicInfo> list_support) {
        this.supportList = list_support;
    }

    public String getUserJid() {
        return userJid;
    }

    public void setUserJid(String userJid) {
        this.userJid = userJid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPicPaths() {
        return picPaths;
    }

    public void setPicPaths(String picPaths) {
        this.picPaths = picPaths;
    }

    /**
     * getId and setId read and write dynamicId, so the bean property is id.
     */
    public int getId() {
        return dynamicId;
    }

    public void setId(int id) {
        this.dynamicId = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public int getLookNum() {
        return lookNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public int getIsZan() {
        return isZan;
    }

    public void setIsZan(int isZan) {
        this.isZan = isZan;
    }

    /**
     * These read and write interactList under the name list_interact; the list may be null until
     * set.
     */
    public List<ReplyComment> getList_interact() {
        return interactList;
    }

    public void setList_interact(List<ReplyComment> list_interact) {
        this.interactList = list_interact;
    }

	public int getIsMore() {
		return isMore;
	}

	public void setIsMore(int isMore) {
		this.isMore = isMore;
	}
}
