/*
 * Holds one notification item for a notification list: who sent it, the content it points to, the
 * notification's type, its read state and a reply id. There is no explicit constructor, so objects
 * start empty and every field is filled through its setter. All ids, URLs and the creation time
 * are kept as strings.
 */
package com.lormevio.accounting.data;

/**
 * 通知界面item实体
 */

public class RelateMeData {

    private String informantUserId;//通知人 id
    private String notificationId;//通知 id
    private String informantHeadUrl;//通知人 的 头像地址
    private String informantNickname;//通知人 的 昵称
    /**
     * createTime is kept as raw text, so any ordering by it is by string unless the caller parses
     * it first.
     */
    private String createTime;//通知时间
    private String sourceMessage;//要 通知的 原内容
    private String sourceId;//原内容的 id
    private String sourceUserId;//原内容的 users表 发送者的 用户 id
    private String sourceUserNickname;//原内容的 发送者的 用户昵称
    private String sourceImgUrl;//原内容里的 图片连接 (可以为空)
    /**
     * message starts as null, not as an empty string, until it is set.
     */
    private String message;//通知的消息(默认为空)
    /**
     * An object whose type was never set has notiType 0, which the field's own note lists as a
     * follow, so an unset item reads as a follow.
     */
    private int notiType;//区分 赞 和 关注 通知的类型标识 (notice.notiType  0 关注 1 赞 ,3 评论 )
    /**
     * Defaults to false, so a new item counts as unread until setRead(true) is called.
     */
    private boolean read;//通知是否 已经读取
    /**
     * Held as a String, so the 0 in its note is the text value, and a null replyId is a separate
     * state from it.
     */
    private String replyId;//通知人评论 我的 回复 id (非评论通知为0，顶级评论为0，楼中楼评论为楼中楼回复 id)

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceImgUrl() {
        return sourceImgUrl;
    }

    public void setSourceImgUrl(String sourceImgUrl) {
        this.sourceImgUrl = sourceImgUrl;
    }

    public int getNotiType() {
        return notiType;
    }

    public void setNotiType(int notiType) {
        this.notiType = notiType;
    }

    public String getSourceMessage() {
        return sourceMessage;
    }

    public void setSourceMessage(String sourceMessage) {
        this.sourceMessage = sourceMessage;
    }

    public String getInformantUserId() {
        return informantUserId;
    }

    public void setInformantUserId(String informantUserId) {
        this.informantUserId = informantUserId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSourceUserNickname() {
        return sourceUserNickname;
    }

    public void setSourceUserNickname(String sourceUserNickname) {
        this.sourceUserNickname = sourceUserNickname;
    }

    public String getInformantHeadUrl() {
        return informantHeadUrl;
    }

    public void setInformantHeadUrl(String informantHeadUrl) {
        this.informantHeadUrl = informantHeadUrl;
    }

    public String getInformantNickname() {
        return informantNickname;
    }

    public void setInformantNickname(String informantNickname) {
        this.informantNickname = informantNickname;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
}
