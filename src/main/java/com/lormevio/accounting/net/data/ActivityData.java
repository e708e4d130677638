/*
 * Describes one activity for display: its identifiers, cover and detail addresses, title,
 * participant count with avatar addresses, and two status codes. Only the count, avatars and both
 * statuses have setters, so those can be refreshed in place while the rest stay as first filled.
 */
package com.lormevio.accounting.net.data;

import java.util.List;

public class ActivityData {

    private String activityId;
    private String activityOriginType;
    private String coverUrl;
    private String detailUrl;
    private String title;

    private int personNums;//参与数量
    private List<String> headImgs;//头像
    //活动状态
    private int activityStatus;
    //当前用户活动参与状态
    private int joinedActivityStatus;

    public String getActivityId() {
        return activityId;
    }

    public int getPersonNums() {
        return personNums;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public String getActivityOriginType() {
        return activityOriginType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getJoinedActivityStatus() {
        return joinedActivityStatus;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<String> getHeadImgs() {
        return headImgs;
    }

    public void setPersonNums(int personNums) {
        this.personNums = personNums;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public void setJoinedActivityStatus(int joinedActivityStatus) {
        this.joinedActivityStatus = joinedActivityStatus;
    }

    public void setHeadImgs(List<String> headImgs) {
        this.headImgs = headImgs;
    }
}
