/*
 * Declares asynchronous backup-upload record operations; each returns an RxJava Single, so a
 * caller subscribes once and receives either a single result or an error.
 */
package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.DataUploadRecode;
import com.lormevio.accounting.net.data.CredentialResult;
import com.lormevio.accounting.utils.Optional;

import io.reactivex.Single;

import java.io.File;
import java.util.List;

public interface BackDataUploadService {
    Single<Optional<File>> getLocalZipByName(Context mContext, String reportUrl);

    Single<DataUploadRecode> addOrDeleteBackRecodeToUpload(Context mContext, CredentialResult res);

    Single<Boolean> delRecode(Context context, String uuid);

    Single<Boolean> dropRecode(Context context, List<DataUploadRecode> l);

    Single<List<DataUploadRecode>> getUserBackRecodeUnsync(Context context, String userId);
}
