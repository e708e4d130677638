/*
 * Mutable record of one invite reward: when it was given, how much gold it carried and the mobile
 * number tied to it, each with a plain getter and setter.
 */
package com.lormevio.accounting.net.data;

public class InviteDetailData {
    private String rewardTime;
    private int goldNum;
    private String mobileNo;

    public String getRewardTime() {
        return rewardTime;
    }

    public void setRewardTime(String rewardTime) {
        this.rewardTime = rewardTime;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
