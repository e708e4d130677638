package com.lormevio.accounting.data;

/**
 * JZNetApi 的返回数据；调用方还没有读取它的字段。
 */
public class VipOrderData {
}
