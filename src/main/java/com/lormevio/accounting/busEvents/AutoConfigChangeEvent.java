package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.db.AutoConfig;

/**
 * 周期记账变动：type 0 新增，1 修改，2 删除
 */
public class AutoConfigChangeEvent {
    public final AutoConfig autoConfig;
    public final int type;

    public AutoConfigChangeEvent(AutoConfig autoConfig, int type) {
        this.autoConfig = autoConfig;
        this.type = type;
    }
}
