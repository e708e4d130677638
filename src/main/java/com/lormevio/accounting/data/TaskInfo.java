package com.lormevio.accounting.data;

/**
 * 记账树的一个成长任务（/api/useracct/query_tasksInfo 的一项）：完成后树加 rewardIntegral 天。
 */
public class TaskInfo {
    /** 任务类型：1 浇水，3 去应用市场好评，7 评论点赞，8 记一笔，10 看激励视频，其余打开 androidJumpUrl */
    public int type;
    public String name;
    public String desc;
    public String iconUrl;
    public int rewardIntegral;
    /** 按钮上的字（未完成时） */
    public String btnName;
    public String androidJumpUrl;
    /** 0 未完成，1 今天已完成 */
    public int finishSign;
}
