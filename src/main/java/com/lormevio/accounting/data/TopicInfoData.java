package com.lormevio.accounting.data;

/**
 * 话题的信息：标题和内容（TopicDetailActivity 显示）。
 */
public class TopicInfoData {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
