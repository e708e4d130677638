/*
 * Answers the ad SDK's download confirmation request by showing a DownloadApkConfirmDialogWebView
 * for the given activity and app name, and hands it the SDK callback to resolve.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

public class GDTDownloadConfirmListener implements DownloadConfirmListener {
    @Override
    public void onDownloadConfirm(Activity act, int netType, String appName,
                                  DownloadConfirmCallBack callBack) {
        new DownloadApkConfirmDialogWebView(act, appName, callBack).show();
    }
}
