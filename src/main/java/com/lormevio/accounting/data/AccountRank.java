package com.lormevio.accounting.data;

/**
 * 记账树排行（/api/useracct/query_rankInfo）的一项；调用方还没有读取它的字段。
 */
public class AccountRank {

    /** 排行里的用户 */
    public static class UserAccRanks {
    }
}
