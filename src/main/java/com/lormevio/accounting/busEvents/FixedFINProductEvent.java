package com.lormevio.accounting.busEvents;

/**
 * 固定收益理财变动：type 0 新增，1 修改/结算，2 删除
 */
public class FixedFINProductEvent {
    public final int type;
    public final String productId;

    public FixedFINProductEvent(int type, String productId) {
        this.type = type;
        this.productId = productId;
    }
}
