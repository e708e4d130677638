/*
 * Read-only holder for an activity's participant avatar strings, participant count and status
 * code; it has getters only, so values come from whatever fills the fields.
 */
package com.belnorex.yyad.otherdata;

import java.util.List;

public class ActivityParticipateStateData {
    private List<String> headImgs; //用户头像
    private int personNums; //用户人数
    private int activityStatus; //活动状态 0 没有 1 进行中 2 已结束

    public List<String> getHeadImgs() {
        return headImgs;
    }

    public int getPersonNums() {
        return personNums;
    }

    public int getActivityStatus() {
        return activityStatus;
    }
}
