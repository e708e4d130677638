package com.lormevio.accounting.data;

/**
 * 记账树接口（/api/useracct/*）的返回数据；调用方还没有读取它的字段。
 */
public class UserAcctInfo {
}
