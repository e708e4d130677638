package com.lormevio.accounting.busEvents;

/**
 * 成员增删改后发出。
 */
public class MemberChangeEvent {
}
