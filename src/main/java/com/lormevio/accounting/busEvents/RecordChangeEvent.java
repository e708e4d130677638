package com.lormevio.accounting.busEvents;

/**
 * 记一笔流水（新增、修改或删除）后发出，各页面收到后重新读数据。
 */
public class RecordChangeEvent {
}
