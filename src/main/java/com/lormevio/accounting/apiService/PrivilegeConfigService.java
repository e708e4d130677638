package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.PrivilegeConfig;
import com.lormevio.accounting.utils.Optional;

import io.reactivex.Single;

public interface PrivilegeConfigService {
    Single<Optional<PrivilegeConfig>> getUserPrivilegeConfig(Context context, String userId);

    Single<Integer> changePrivilegeConfig(Context context, String userId, PrivilegeConfig config);
}
