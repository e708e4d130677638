package com.lormevio.accounting.net.data;

/**
 * 上报记账树任务后得到的奖励：类型、数量（金豆）和树加的天数。
 */
public class TaskRewardData {
    public int rewardType;
    public int rewardAmount;
    public String rewardDay;
}
