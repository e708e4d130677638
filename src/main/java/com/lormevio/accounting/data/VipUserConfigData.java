/*
 * Keeps a user's VIP state, purchase-record time and expiry time in one Serializable object, so it
 * can be stored or passed as a whole; the two times are plain long values and default to 0 when
 * unset.
 */
package com.lormevio.accounting.data;

import java.io.Serializable;

/**
 * vip用户配置
 */

public class VipUserConfigData implements Serializable {

    /**
     * 是否是vip
     */
    private boolean userVip;
    /**
     * 购买记录时间
     */
    private long vipBuyRecordTime;
    /**
     * 到期时间
     */
    private long expireTime;

    public boolean isUserVip() {
        return userVip;
    }

    public void setUserVip(boolean userVip) {
        this.userVip = userVip;
    }

    public long getVipBuyRecordTime() {
        return vipBuyRecordTime;
    }

    public void setVipBuyRecordTime(long vipBuyRecordTime) {
        this.vipBuyRecordTime = vipBuyRecordTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
