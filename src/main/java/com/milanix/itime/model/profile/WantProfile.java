/*
 * Serializable view of one dream together with the user shown beside it, used both for one's own
 * dream and for another user's, with flag telling the two apart. Besides the owner's header, name,
 * sex and level, it holds support state, dream picture, name and sign, minute counts, a completion
 * time and a list of TimeRecord entries. All accessors store and return values unchecked.
 */
package com.milanix.itime.model.profile;

import java.io.Serializable;
import java.util.List;

public class WantProfile implements Serializable {
    /**
     * Unlike the other fields, this list has no private modifier, so classes in this package can
     * read or replace it directly without going through setBragList.
     */
    List<TimeRecord> bragList;
    private int uid;
    private int wantId;// 梦想Id,公用
    private String header;// 我的头像，公用
    private String name;// 我的名称，公用
    private int sex;// 性别0女//1男
    private int state;// 状态：0=没捧场			"0,1-1,3-2,"捧过场，5-无留言，6-已捧过，4-求捧场",
    private String wantPic;// 梦想图片
    private String wantName;// 梦想名称
    private String wantSign;// 愿望心情
    private int supportNum;// 捧场多少人
    /**
     * There are four minute counts: priceMinutes, myTotalMinutes, totalMinutes and lastMinutes
     * below. None is computed from another, so each must be set on its own.
     */
    private int priceMinutes;// 梦想还剩余多少小时不传或者-1的时候表示为完成
    private int myTotalMinutes;// 梦想总时长
    private int totalMinutes;// 我今天捧场多少小时
    private String time;// 完成捧场时间
    /**
     * flag is the only field with an explicit initializer. Since 0 is also Java's default, a new
     * profile counts as the 0 case either way.
     */
    private int flag = 0;// 标识我的梦想或者属性梦想0-我的梦想，1-别人的梦想
    private String boxName;// 宝箱名称
    /**
     * The level is held as a String here, while UserProfile and ChatUser keep level as an int, so
     * converting between them needs parsing.
     */
    private String user_lv;// 用户等级
    private int lastMinutes;// 对于这个梦想还剩多少小时

    public int getWantId() {
        return wantId;
    }

    public void setWantId(int wantId) {
        this.wantId = wantId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWantPic() {
        return wantPic;
    }

    public void setWantPic(String wantPic) {
        this.wantPic = wantPic;
    }

    public String getWantName() {
        return wantName;
    }

    public void setWantName(String wantName) {
        this.wantName = wantName;
    }

    public String getWantSign() {
        return wantSign;
    }

    public void setWantSign(String wantSign) {
        this.wantSign = wantSign;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public int getPriceMinutes() {
        return priceMinutes;
    }

    public void setPriceMinutes(int priceMinutes) {
        this.priceMinutes = priceMinutes;
    }

    public int getMyTotalMinutes() {
        return myTotalMinutes;
    }

    public void setMyTotalMinutes(int myTotalMinutes) {
        this.myTotalMinutes = myTotalMinutes;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUser_lv() {
        return user_lv;
    }

    public void setUser_lv(String user_lv) {
        this.user_lv = user_lv;
    }

    public int getLastMinutes() {
        return lastMinutes;
    }

    public void setLastMinutes(int lastMinutes) {
        this.lastMinutes = lastMinutes;
    }

    /**
     * Returns the list reference itself; it is null until setBragList or a direct assignment sets
     * it.
     */
    public List<TimeRecord> getBragList() {
        return bragList;
    }

    public void setBragList(List<TimeRecord> bragList) {
        this.bragList = bragList;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
