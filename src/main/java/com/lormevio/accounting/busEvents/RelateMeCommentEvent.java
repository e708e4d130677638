package com.lormevio.accounting.busEvents;

/**
 * “提到我的”里点了回复：要回复的人的昵称和他那条回复的 id。
 */
public class RelateMeCommentEvent {
    public final String nickname;
    public final String replyId;

    public RelateMeCommentEvent(String nickname, String replyId) {
        this.nickname = nickname;
        this.replyId = replyId;
    }
}
