package com.lormevio.accounting.data;

/**
 * 未读通知数（/api/notification/getNotificationCount）。
 */
public class NotificationCountData {
    private int count;

    public int getCount() {
        return count;
    }
}
