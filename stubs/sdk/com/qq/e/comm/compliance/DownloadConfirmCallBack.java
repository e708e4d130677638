package com.qq.e.comm.compliance;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
