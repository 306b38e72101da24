/*
 * Holds a recharge request whose three ints are set only in the constructor and afterwards only
 * read, and writes it as one comma-separated line.
 */
package com.milanix.itime.message.recharge;

public class RechargeMessage {
    private int rechargeType;
    //金额
    private int money;
    private int businessType;

    public RechargeMessage(int rechargeType,int money,int businessType) {
        this.rechargeType = rechargeType;
        this.money=money;
        this.businessType=businessType;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public int getMoney() {
        return money;
    }

    public int getBusinessType() {
        return businessType;
    }

    /**
     * Values go in raw with no encoding; rechargeType 1, money 50 and businessType 2 give
     * "4001,1,50,2".
     */
    @Override
    public String toString() {
        return "4001,"+rechargeType+","+money+","+businessType;
    }
}
