package com.lormevio.accounting.busEvents;

/**
 * 账户数据迁移完成
 */
public class MergeFundEvent {
}
