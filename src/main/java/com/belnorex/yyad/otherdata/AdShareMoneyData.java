/*
 * Adds the share-bonus status code and the total bonus to the common ad data; the total is kept as
 * the string received.
 */
package com.belnorex.yyad.otherdata;

import com.belnorex.yyad.addata.AdCommonData;

public class AdShareMoneyData extends AdCommonData{
    private int status; //活动状态属性：0 代表未领取，1 代表已领取，2代表已结束
    private String totalMyBonus; //完成状态下待机状态值此次获得的红包总发金额

    public int getStatus() {
        return status;
    }

    public String getTotalMyBonus() {
        return totalMyBonus;
    }
}
