/*
 * Serializable profile summary of a user: uid, nickname, head picture, sex, level, score, pkSet
 * and visibleIndex. It also holds three nested objects: one DynamicPost, one WishDetail and one
 * PkGameResult. Each accessor passes its field straight through, so nested objects are shared with
 * whoever set them, and each stays null until set. All three nested types are Serializable, so a
 * profile serializes together with whichever of them are present.
 */
package com.milanix.itime.model.shop;

import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.model.dynamic.PkGameResult;

import java.io.Serializable;

public class UserProfile implements Serializable {
    private int uid;

    private String nickName;

    private String headPic;

    private int sex;

    private int level;

    private int score;

    /**
     * pkSet is an int starting at 0; its values are not checked here.
     */
    private int pkSet;

    private int visibleIndex;

    private DynamicPost dynamic;

    /**
     * This field is exposed through getiWant and setiWant, giving the bean property name iWant.
     */
    private WishDetail iWant;

    private PkGameResult pkGame;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVisibleIndex() {
        return visibleIndex;
    }

    public void setVisibleIndex(int visibleIndex) {
        this.visibleIndex = visibleIndex;
    }

    public DynamicPost getDynamic() {
        return dynamic;
    }

    public void setDynamic(DynamicPost dynamic) {
        this.dynamic = dynamic;
    }

    public WishDetail getiWant() {
        return iWant;
    }

    public void setiWant(WishDetail iWantPost) {
        this.iWant = iWantPost;
    }

    public PkGameResult getPkGame() {
        return pkGame;
    }

    public void setPkGame(PkGameResult pkGame) {
        this.pkGame = pkGame;
    }

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getPkSet() {
		return pkSet;
	}

	public void setPkSet(int pkSet) {
		this.pkSet = pkSet;
	}

}
