package com.lormevio.accounting.busEvents;

/**
 * 会员新功能看过后发出，设置页的会员新功能红点随之刷新。
 */
public class HasSeenNewVipFeaturesEvent {
}
