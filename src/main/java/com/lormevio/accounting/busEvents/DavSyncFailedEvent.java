package com.lormevio.accounting.busEvents;

/**
 * 备份数据恢复失败，message 为给用户看的提示。
 */
public class DavSyncFailedEvent {
    public String message;

    public DavSyncFailedEvent(String message) {
        this.message = message;
    }
}
