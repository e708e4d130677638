package com.lormevio.accounting.busEvents;

/**
 * 云备份数据恢复的结果：code 为 1 是成功，否则失败，desc 为失败的说明（可为空）。
 */
public class DataRestoreEvent {
    public int code;
    public String desc;

    public DataRestoreEvent(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
