package com.lormevio.accounting.data;

/**
 * 用户的记账树（/api/useracct/query_userAcctInfo）：树龄、金豆、等级、当前这棵树的进度和今天的浇水、签到。
 */
public class UserAcctInfo {
    public String userIcon;
    public boolean userVipSign;
    /** 这次查询时完成了今天的签到 */
    public boolean sign;
    public String userGoldNum;
    /** 树龄，如 "12天"；integralValue 是它的天数 */
    public String integral;
    public int integralValue;
    public String level;
    /** 0：还没种下树（首次进入） */
    public int levelValue;
    public String nowTreeName;
    public String nextTreeName;
    /** 已长成的皇冠树棵数，没有时为空 */
    public String crownTreeNum;
    public int nowTreeIntegral;
    public int nowTreeTargetIntegral;
    public double progressRatio;
    /** 0 今天还没浇水，1 已浇水 */
    public int waterSign;
    public String nowTreeImgUrl;
    public String rankHeadUrl;
    public String rankContentUrl;
}
