package com.lormevio.accounting.db.dbDataCompat;

import android.content.Context;

import com.lormevio.accounting.apiService.APIServiceManager;

/**
 * 修复重复的转账流水
 */
public class TransferChargeFixer {

    public static void fixTransferCharge(Context context, String userId, long version) {
        APIServiceManager.getInstance().getTransferCycleService().filterRepeatTransferCharge(context, userId, version);
    }
}
