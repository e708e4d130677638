/*
 * Carries the participant count, participant avatar addresses and activity status for one
 * activity, with getters only.
 */
package com.lormevio.accounting.net.data;

import java.util.List;

public class ActivityParticipateStateData {

    private int personNums;//参与数量
    private List<String> headImgs;//头像
    //活动状态
    private int activityStatus;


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
