package com.lormevio.accounting.busEvents;

/**
 * 账本变化事件：event 为变化类型（1 共享账本成员变化，2 切换了账本…），
 * shareBook 表示变化的是否是共享账本
 */
public class AccountBookEvent {
    public final int event;
    public final boolean shareBook;

    public AccountBookEvent(int event, boolean shareBook) {
        this.event = event;
        this.shareBook = shareBook;
    }
}
