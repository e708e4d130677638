package com.lormevio.accounting.apiService;

import android.content.Context;

import io.reactivex.Single;

/**
 * 同步记录(bk_sync)：本地数据写入时取 最后同步版本 + 1 作为 iversion
 */
public interface SyncRecordService {
    Single<Long> getLastVersion(Context context, String userId);

    long getLastVersionL(Context context, String userId);

    Single<Long> getLastSyncSucTime(Context context, String userId);

    long getLastSyncSucTimeL(Context context, String userId);
}
