package com.lormevio.accounting.busEvents;

/**
 * 备份数据恢复完成，message 为给用户看的提示。
 */
public class DavSyncOkEvent {
    public String message;

    public DavSyncOkEvent(String message) {
        this.message = message;
    }
}
