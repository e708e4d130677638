package com.lormevio.accounting.busEvents;

/**
 * 会员特权设置改变后发出；configType 是改变的那一项（4 为报表类别）。
 */
public class PrivilegeConfigChangeEvent {
    public final int configType;

    public PrivilegeConfigChangeEvent(int configType) {
        this.configType = configType;
    }
}
