package com.lormevio.accounting.busEvents;

import com.lormevio.accounting.data.BankInfo;

/**
 * 在银行列表里选中了发卡行
 */
public class ChooseBankEvent {
    public final BankInfo bankInfo;

    public ChooseBankEvent(BankInfo bankInfo) {
        this.bankInfo = bankInfo;
    }
}
