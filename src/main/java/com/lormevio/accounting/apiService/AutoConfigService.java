package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.AutoConfig;

import java.util.List;

import io.reactivex.Single;

public interface AutoConfigService {
    Single<Integer> addOrModifyAutoConfig(Context context, AutoConfig autoConfig);

    Single<Integer> deleteAutoConfig(Context context, AutoConfig autoConfig);

    Single<List<AutoConfig>> getUserAutoConfigs(Context context, String userId);
}
