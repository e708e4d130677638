package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.db.FundAccount;

/**
 * 资金账户变动：type 0 新增，1 修改（含注销），2 删除
 */
public class FundAccountChangeEvent {
    public final FundAccount fundAccount;
    public final int type;

    public FundAccountChangeEvent(FundAccount fundAccount, int type) {
        this.fundAccount = fundAccount;
        this.type = type;
    }
}
