package com.belnorex.yyad.otherdata;

/**
 * 分享领红包的一条记录：用红包投注的一个方案。
 */
public class ShareMoneyDetailData {
    private String projId; //方案号
    private String gameId; //彩种ID
    private String gameName; //彩种名称
    private String beginTime; //投注时间
    private float money; //投注金额
    private float bonus; //中奖金额

    public String getProjId() {
        return projId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public float getMoney() {
        return money;
    }

    public float getBonus() {
        return bonus;
    }
}
