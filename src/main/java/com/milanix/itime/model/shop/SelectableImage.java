/*
 * Serializable image entry pairing a URL and a uid with a checked flag that starts false. isCheck
 * and setCheck read and write that flag, exposing it as the check property.
 */
package com.milanix.itime.model.shop;

import java.io.Serializable;

public class SelectableImage implements Serializable {
    //图片地址
    private String imgUrl;
    //用户编号
    private int uid;
    //选中
    private boolean checked;
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public boolean isCheck() {
        return checked;
    }
    public void setCheck(boolean checked) {
        this.checked = checked;
    }
}
