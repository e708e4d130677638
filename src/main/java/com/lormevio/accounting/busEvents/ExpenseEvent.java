package com.lormevio.accounting.busEvents;

/**
 * 报销项目变动
 */
public class ExpenseEvent {
}
