package com.lormevio.accounting.busEvents;

/**
 * 消息中心里的消息全部标为已读后发出，“我的”页的角标随之隐藏。
 */
public class ReadAllMessageEvent {
}
