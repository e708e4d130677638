package com.lormevio.accounting.data;

import java.util.List;

/**
 * 记账树排行（/api/useracct/query_rankInfo 的一项：第一项周榜，第二项总榜）。
 */
public class AccountRank {
    /** 第一行是自己，其后按名次 */
    public List<UserAccRanks> userAcctRanks;

    public List<UserAccRanks> getUserAcctRanks() {
        return userAcctRanks;
    }

    /** 排行里的用户 */
    public static class UserAccRanks {
        public String rankNo;
        public String userIcon;
        public String nickName;
        /** 树龄（周榜为本周长的天数），如 "12天" */
        public String integral;
    }
}
