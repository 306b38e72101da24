/*
 * Plain holder of a user's counters: trends, wanted dreams and follows, level with current and
 * next-level experience, and the current dream's id, name, picture and minute totals. All fields
 * are int, start at 0, and are set and read without checks. The class is not Serializable.
 */
package com.milanix.itime.model.profile;

// 用户统计信息
public class UserStats {
    private int trendsNum;// 动态数
    private int wantNum;// 关注梦想数
    private int followNum;// 关注数
    private int wantId;// 梦想Id
    private int userLv;// 用户等级
    /**
     * nowExp and nextExp are independent ints. Any progress ratio, such as 40 of 100, is left to
     * callers, and nothing stops nowExp from exceeding nextExp.
     */
    private int nowExp;// 当前的经验值
    private int nextExp;// 升级的经验值
    /**
     * wantName and wantPic are int fields, not strings, so a textual name or image URL cannot be
     * stored here; WantDetail, by contrast, holds both as String.
     */
    private int wantName;// 梦想名称
    private int wantPic;// 梦想图片
    private int priceMinutes;// 梦想还需要时间
    private int totalMinutes;// 梦想总时长

    public int getWantId() {
        return wantId;
    }

    public void setWantId(int wantId) {
        this.wantId = wantId;
    }

    public int getWantNum() {
        return wantNum;
    }

    public void setWantNum(int wantNum) {
        this.wantNum = wantNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getTrendsNum() {
        return trendsNum;
    }

    public void setTrendsNum(int trendsNum) {
        this.trendsNum = trendsNum;
    }

    public int getUserLv() {
        return userLv;
    }

    public void setUserLv(int userLv) {
        this.userLv = userLv;
    }

    public int getNowExp() {
        return nowExp;
    }

    public void setNowExp(int nowExp) {
        this.nowExp = nowExp;
    }

    public int getNextExp() {
        return nextExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public int getWantName() {
        return wantName;
    }

    public void setWantName(int wantName) {
        this.wantName = wantName;
    }

    public int getWantPic() {
        return wantPic;
    }

    public void setWantPic(int wantPic) {
        this.wantPic = wantPic;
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

}
