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

        public long getMsgId() {
            return msgId;
        }
    }
}
