package com.lormevio.accounting.busEvents;

/**
 * 账单起始日改变后发出，报表按新的起始日重新读月份。
 */
public class BillStartDateEvent {
}
