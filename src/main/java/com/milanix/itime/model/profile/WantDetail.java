/*
 * Serializable summary of one dream: id, name and picture, remaining and total minutes, a
 * supporter count with a list of PicInfo entries, and comment, success and drop counts. Getters
 * and setters store values unchecked, and donatePersonNum is kept separately from the list's size.
 */
package com.milanix.itime.model.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WantDetail implements Serializable {
    private int donatePersonNum;//捧场数量
    /**
     * Starts as an empty ArrayList, so getPersonList is non-null until setPersonList(null). The
     * setter replaces the reference, and the getter hands out the same list, not a copy.
     */
    private List<PicInfo> personList = new ArrayList<PicInfo>();
    private int wantId;// 梦想Id
    private String wantName;// 梦想名称
    private String wantPic;// 梦想图片
    /**
     * An unset value reads 0, not -1, so this field alone cannot tell "never set" from a real 0.
     */
    private int priceMinutes;// 梦想还剩余多少小时不传或者-1的时候表示为完成
    private int totalMinutes;// 梦想总时长
    private int comments;//评论数量
    private int endNum;//成功数量
    private int dropNum;// 放弃数量


    public int getWantId() {
        return wantId;
    }

    public void setWantId(int wantId) {
        this.wantId = wantId;
    }

    public String getWantName() {
        return wantName;
    }

    public void setWantName(String wantName) {
        this.wantName = wantName;
    }

    public String getWantPic() {
        return wantPic;
    }

    public void setWantPic(String wantPic) {
        this.wantPic = wantPic;
    }

    public int getDonatePersonNum() {
        return donatePersonNum;
    }

    public void setDonatePersonNum(int donatePersonNum) {
        this.donatePersonNum = donatePersonNum;
    }

    public int getPriceMinutes() {
        return priceMinutes;
    }

    public void setPriceMinutes(int priceMinutes) {
        this.priceMinutes = priceMinutes;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public int getDropNum() {
        return dropNum;
    }

    public void setDropNum(int dropNum) {
        this.dropNum = dropNum;
    }

    public List<PicInfo> getPersonList() {
        return personList;
    }

    public void setPersonList(List<PicInfo> personList) {
        this.personList = personList;
    }


}
