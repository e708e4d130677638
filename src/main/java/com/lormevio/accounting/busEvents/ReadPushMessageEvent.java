package com.lormevio.accounting.busEvents;

/**
 * 一条推送消息被点开后发出，未读数随之刷新。
 */
public class ReadPushMessageEvent {
}
