package com.lormevio.accounting.busEvents;

/**
 * 网页通知重新读取活动。
 */
public class LoadNewActivityEvent {
}
