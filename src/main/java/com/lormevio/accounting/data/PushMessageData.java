package com.lormevio.accounting.data;

import java.util.List;

/**
 * 历史推送消息（/api/push/getHistoryPushMsg）。
 */
public class PushMessageData {
    private List<ItemMessage> pushMessages;

    public List<ItemMessage> getPushMessages() {
        return pushMessages;
    }

    public static class ItemMessage {
        private long msgId;
        private String title;
        private String content;
        private String url;

        public long getMsgId() {
            return msgId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
