package com.lormevio.accounting.sync;

import android.content.Context;
import android.util.Log;

import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.tinker.app.BaseBuildInfo;

import io.reactivex.schedulers.Schedulers;

/**
 * 登录后的签到：为当前注册用户向后端签到，把签到天数、记账树等结果记入他的 UserExtra。
 */
public class SignatureService {
    private static final String TAG = "SignatureService";

    public static void start(Context context) {
        startSignature(context);
    }

    public static void startSignature(Context context) {
        final Context appContext = context.getApplicationContext();
        User user = JZApp.getCurrentUser();
        if (!user.isUserRegistered()) {
            return;
        }
        JZApp.getJzNetApi().signIn(user.getUserId(), "1", BaseBuildInfo.versionName)
                .subscribeOn(Schedulers.io())
                .observeOn(JZApp.workerScheduler())
                .flatMap(res -> {
                    if (!res.isResOk() || res.getResult() == null) {
                        throw new IllegalStateException(res.getDesc());
                    }
                    return APIServiceManager.getInstance().getUserExtraService().updateTreeMsg(appContext, res.getResult());
                })
                .subscribe(rows -> Log.d(TAG, "signed in"), e -> Log.w(TAG, "sign in failed: " + e.getMessage()));
    }

    /** 记账树图片存放的目录 */
    public static java.io.File getTreeImgSaveFileDir(Context context) {
        return new java.io.File(context.getFilesDir(), "tree");
    }

    /** 下载记账树图片到 getTreeImgSaveFileDir，完成时事件总线上有 DownloadService.DownloadStatus */
    public static void downloadTreeImg(Context context, String url) {
        com.lormevio.accounting.jz.DownloadService.download(context, url, getTreeImgSaveFileDir(context));
    }
}
