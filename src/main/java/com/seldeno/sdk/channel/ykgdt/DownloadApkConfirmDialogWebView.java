package com.seldeno.sdk.channel.ykgdt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * 优量汇下载类广告的下载确认框：确认后回调 onConfirm 开始下载，取消或关闭回调 onCancel
 */
public class DownloadApkConfirmDialogWebView {

    private final AlertDialog dialog;

    public DownloadApkConfirmDialogWebView(Activity activity, String appName, final DownloadConfirmCallBack callBack) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("下载确认")
                .setMessage("即将下载应用 " + appName + "，是否继续？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callBack.onCancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
