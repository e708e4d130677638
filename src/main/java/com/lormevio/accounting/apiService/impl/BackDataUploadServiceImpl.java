package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.BackDataUploadService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.DataUploadRecode;
import com.lormevio.accounting.net.data.CredentialResult;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 云备份上传失败的记录(bk_data_upload_recode)：上传失败时记下，之后批量报给服务器再清除
 */
public class BackDataUploadServiceImpl implements BackDataUploadService {
    // 备份状态：1 成功
    private static final String BACK_STATUS_OK = "1";

    /**
     * 本机备份目录下名为 reportUrl 最后一段的 zip
     */
    @Override
    public Single<Optional<File>> getLocalZipByName(Context mContext, final String reportUrl) {
        final Context appContext = mContext.getApplicationContext();
        return Single.fromCallable(new Callable<Optional<File>>() {
            @Override
            public Optional<File> call() {
                File zip = new File(new File(appContext.getFilesDir(), "backup"), reportUrl.substring(reportUrl.lastIndexOf('/') + 1));
                return Optional.ofNullable(zip.exists() ? zip : null);
            }
        });
    }

    /**
     * 上传成功时删除该文件的失败记录，否则记下（或更新）一条失败记录。返回这条记录
     */
    @Override
    public Single<DataUploadRecode> addOrDeleteBackRecodeToUpload(Context mContext, final CredentialResult res) {
        final Context appContext = mContext.getApplicationContext();
        return Single.fromCallable(new Callable<DataUploadRecode>() {
            @Override
            public DataUploadRecode call() throws Exception {
                DataUploadRecode recode = new DataUploadRecode();
                recode.setId(res.getFilePath());
                recode.setUserId(res.getCuserid());
                recode.setFileName(res.getFilePath());
                recode.setBackTime(res.getBackTime());
                recode.setUpdateTime(new Date());
                Dao<DataUploadRecode, String> dao = DBHelper.getInstance(appContext).getRawDao(DataUploadRecode.class);
                if (BACK_STATUS_OK.equals(res.getBackStatus())) {
                    recode.setOperationType(2);
                    dao.deleteById(recode.getId());
                } else {
                    recode.setOperationType(0);
                    dao.createOrUpdate(recode);
                }
                return recode;
            }
        });
    }

    @Override
    public Single<Boolean> delRecode(Context context, final String uuid) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Dao<DataUploadRecode, String> dao = DBHelper.getInstance(appContext).getRawDao(DataUploadRecode.class);
                return dao.deleteById(uuid) > 0;
            }
        });
    }

    @Override
    public Single<Boolean> dropRecode(Context context, final List<DataUploadRecode> l) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Dao<DataUploadRecode, String> dao = DBHelper.getInstance(appContext).getRawDao(DataUploadRecode.class);
                return l.isEmpty() || dao.delete(l) > 0;
            }
        });
    }

    @Override
    public Single<List<DataUploadRecode>> getUserBackRecodeUnsync(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<List<DataUploadRecode>>() {
            @Override
            public List<DataUploadRecode> call() throws Exception {
                Dao<DataUploadRecode, String> dao = DBHelper.getInstance(appContext).getRawDao(DataUploadRecode.class);
                return dao.queryBuilder().orderBy("cbacktime", false).where().eq("cuserid", userId).query();
            }
        });
    }
}
