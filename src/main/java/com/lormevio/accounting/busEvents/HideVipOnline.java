package com.lormevio.accounting.busEvents;

/**
 * 新版本介绍看过一次后，“我的”页发出，让会员在线入口不再提示。
 */
public class HideVipOnline {
}
