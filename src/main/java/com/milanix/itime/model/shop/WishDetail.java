/*
 * Serializable record of one want entry and its owner. It holds the owner's uid, jid, name, age,
 * sex, level and header URL, and the want's name, goods picture, background and box name. It also
 * holds prices (total, already supported, min and max), counters, int state flags, a receiver
 * address, a supportJids string and a list of PicInfo support entries. Every accessor passes its
 * field straight through with no checks, so the price fields are not kept consistent with each
 * other and the list is shared with whoever set it. Java serialization of an instance also
 * serializes the support list and its elements.
 */
package com.milanix.itime.model.shop;

import com.milanix.itime.model.profile.PicInfo;

import java.io.Serializable;
import java.util.List;

public class WishDetail implements Serializable {
    private int iwantId;

    private String userName;

    private int age;

    private int sex;

    private int level;

    private String headerUrl; //头像

    private int supportNum;

    private int completeTimes; //完成次数

    private String wantName; //需求名称

    private int uid; //用户编号

    private String jid; //用户jid

    private String background; //背景

    /**
     * totalPrice and supportPrice are independent ints, and no remaining amount is derived or
     * stored here.
     */
    private int totalPrice; //总价

    private int supportPrice; //已集资金额

    private int commentNum; //评论数

    /**
     * The min and max prices are stored separately with no check that minPrice is at most
     * maxPrice.
     */
    private int maxPrice; //最大价格

    private int minPrice; //最小价格

    private String goodsUrl; //产品图片

    private int isAttend;

    private String boxName;

    private String receiverAddress; //收货地址

    private int notifyNum;

    /**
     * The support jids are held as one String rather than a list, and no splitting happens in this
     * class.
     */
    private String supportJids; //赞助JIDS

    private int state; //状态

    private int isSupported;

    private int sysBlowState;

    /**
     * No default is assigned, so getList_support returns null until setList_support is called.
     */
    private List<PicInfo> supportList; //赞助头像

    private String getTime; //得到时间

    /**
     * isSupported, isAttend and sysBlowState are ints rather than booleans, exposed as
     * getIsSupported and so on, so their bean property names keep the is prefix.
     */
    public int getIsSupported() {
        return isSupported;
    }

    public void setIsSupported(int isSupported) {
        this.isSupported = isSupported;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIwantId() {
        return iwantId;
    }

    public void setIwantId(int iwantId) {
        this.iwantId = iwantId;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public int getCompleteTimes() {
        return completeTimes;
    }

    public void setCompleteTimes(int completeTimes) {
        this.completeTimes = completeTimes;
    }

    public String getWantName() {
        return wantName;
    }

    public void setWantName(String wantName) {
        this.wantName = wantName;
    }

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

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getSupportPrice() {
        return supportPrice;
    }

    public void setSupportPrice(int supportPrice) {
        this.supportPrice = supportPrice;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public int getIsAttend() {
        return isAttend;
    }

    public void setIsAttend(int isAttend) {
        this.isAttend = isAttend;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getNotifyNum() {
        return notifyNum;
    }

    public void setNotifyNum(int notifyNum) {
        this.notifyNum = notifyNum;
    }

    /**
     * getSurpotjids and setSurpotjids read and write supportJids, so the bean property is
     * surpotjids.
     */
    public String getSurpotjids() {
        return supportJids;
    }

    public void setSurpotjids(String surportjids) {
        this.supportJids = surportjids;
    }

    public String getBoxName() {
        return boxName;
    }

    /**
     * Although the parameter is named address, this setter writes boxName, not receiverAddress.
     */
    public void setBoxName(String address) {
        this.boxName = address;
    }

    /**
     * getRecieverAddress and setRecieverAddress read and write receiverAddress, so the bean
     * property is recieverAddress.
     */
    public String getRecieverAddress() {
        return receiverAddress;
    }

    public void setRecieverAddress(String recieverAddress) {
        this.receiverAddress = recieverAddress;
    }

    public int getSysBlowState() {
        return sysBlowState;
    }

    public void setSysBlowState(int sysBlowState) {
        this.sysBlowState = sysBlowState;
    }

    public List<PicInfo> getList_support() {
        return supportList;
    }

    public void setList_support(List<PicInfo> list_support) {
        this.supportList = list_support;
    }

    /**
     * getGetTime returns the getTime field, which makes the bean property name getTime.
     */
    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
