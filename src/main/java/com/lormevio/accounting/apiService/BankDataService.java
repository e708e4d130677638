package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.BankData;

import java.util.List;

import io.reactivex.Single;

public interface BankDataService {
    Single<BankData> getSingleBankData(Context context, String bankId);

    Single<List<BankData>> getAllBankData(Context context);
}
