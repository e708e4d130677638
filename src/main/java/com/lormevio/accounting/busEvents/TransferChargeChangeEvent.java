/*
 * Field-less event whose type alone signals a change to a transfer bill.
 */
package com.lormevio.accounting.busEvents;

/**
 * 转账账单改变事件
 */

public class TransferChargeChangeEvent {

    public TransferChargeChangeEvent() {
    }
}
