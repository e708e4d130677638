package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.User;
import com.lormevio.accounting.net.data.LoginResultObject;

import io.reactivex.Single;

/**
 * 同步记录(bk_sync)：本地数据写入时取 最后同步版本 + 1 作为 iversion
 */
public interface SyncRecordService {
    Single<Long> getLastVersion(Context context, String userId);

    long getLastVersionL(Context context, String userId);

    Single<Long> getLastSyncSucTime(Context context, String userId);

    long getLastSyncSucTimeL(Context context, String userId);

    /**
     * 登录后写入登录用户和服务器带回的初始数据（本机没有该用户或 overWriteFromWeb 时）
     */
    Single<Boolean> updateOldUserMsg(Context context, User loginUser, LoginResultObject loginResult, boolean overWriteFromWeb);

    /**
     * 同步成功：记下后端给的版本，之后本地写入的数据取它 + 1 作为 iversion
     */
    void addSyncRecord(Context context, String userId, long version);
}
