package com.lormevio.accounting.data;

/**
 * 话题回复列表（/api/topic/getReplys）的返回数据，T 为回复条目；commentId 为被回复的评论。
 */
public class TopicReplyAllData<T> {
    private String commentId;

    public String getCommentId() {
        return commentId;
    }
}
