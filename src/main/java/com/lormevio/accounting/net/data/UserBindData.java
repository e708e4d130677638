/*
 * Holds binding state for a mobile number and two social accounts, with their display names and an
 * invite menu flag. The flags are stored as strings and exposed as booleans. Each is-method
 * returns true only for the exact string "1", so "0", null, "true" or " 1" all give false.
 */
package com.lormevio.accounting.net.data;

public class UserBindData {
    private String isBindMobile;
    private String isBindWechat;
    private String isBindQQ;
    private String isDisplayInviteMenu;   //0:不展示   1：展示
    private String cmobileNo;
    private String wechatNickName;
    private String qqNickName;

    /**
     * Calling equals on the literal makes a null field return false instead of throwing.
     */
    public boolean isBindMobile() {
        return "1".equals(isBindMobile);
    }

    public void setIsBindMobile(String isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public boolean isBindWechat() {
        return "1".equals(isBindWechat);
    }

    public void setIsBindWechat(String isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public boolean isBindQQ() {
        return "1".equals(isBindQQ);
    }

    /**
     * This flag has no setter here. It reads false until the field is filled in from outside the
     * accessors.
     */
    public boolean isDisplayInviteMenu() {
        return "1".equals(isDisplayInviteMenu);
    }

    public void setIsBindQQ(String isBindQQ) {
        this.isBindQQ = isBindQQ;
    }

    public String getCmobileNo() {
        return cmobileNo;
    }

    public void setCmobileNo(String cmobileNo) {
        this.cmobileNo = cmobileNo;
    }

    public String getWechatNickName() {
        return wechatNickName;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    public String getQqNickName() {
        return qqNickName;
    }

    public void setQqNickName(String qqNickName) {
        this.qqNickName = qqNickName;
    }
}
