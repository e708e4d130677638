package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.BankData;

import io.reactivex.Single;

public interface BankDataService {
    Single<BankData> getSingleBankData(Context context, String bankId);
}
