package com.lormevio.accounting.busEvents;

/**
 * 开通会员成功。
 */
public class BuyVipSuccessSvent {
}
