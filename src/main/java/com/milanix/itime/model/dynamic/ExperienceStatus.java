/*
 * Plain mutable holder of a user's sign-in and experience figures. It keeps data completion, a
 * sign day count, an isSign flag and six separate experience values, for sign, topic, comment,
 * blow, invite and first recharge. Every field is an int starting at 0 until its setter runs.
 * Unlike most models here the class is not Serializable, so it cannot be passed where Java
 * serialization is required.
 */
package com.milanix.itime.model.dynamic;

public class ExperienceStatus {
    private int dataCompletion;

    private int signDays;

    /**
     * isSign is an int flag, so callers compare its value rather than test a boolean.
     */
    private int isSign;

    /**
     * Each experience value is stored on its own and no total is kept; any sum has to be computed
     * by the caller.
     */
    private int experienceSign;

    private int experienceTopic;

    private int experienceComment;

    private int experienceBlow;

    private int experienceInvite;

    private int experienceFirstRecharge;

    public int getDataCompletion() {
        return dataCompletion;
    }

    public void setDataCompletion(int dataCompletion) {
        this.dataCompletion = dataCompletion;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public int getExperienceSign() {
        return experienceSign;
    }

    public void setExperienceSign(int experienceSign) {
        this.experienceSign = experienceSign;
    }

    public int getExperienceTopic() {
        return experienceTopic;
    }

    public void setExperienceTopic(int experienceTopic) {
        this.experienceTopic = experienceTopic;
    }

    public int getExperienceComment() {
        return experienceComment;
    }

    public void setExperienceComment(int experienceComment) {
        this.experienceComment = experienceComment;
    }

    public int getExperienceBlow() {
        return experienceBlow;
    }

    public void setExperienceBlow(int experienceBlow) {
        this.experienceBlow = experienceBlow;
    }

    public int getExperienceInvite() {
        return experienceInvite;
    }

    public void setExperienceInvite(int experienceInvite) {
        this.experienceInvite = experienceInvite;
    }

    public int getExperienceFirstRecharge() {
        return experienceFirstRecharge;
    }

    public void setExperienceFirstRecharge(int experienceFirstRecharge) {
        this.experienceFirstRecharge = experienceFirstRecharge;
    }
}
