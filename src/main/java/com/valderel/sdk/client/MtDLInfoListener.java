package com.valderel.sdk.client;

import android.content.Context;

/**
 *      Description: APP二次确认事件监听接口
 */
public interface MtDLInfoListener {

    /**
     * APP二次确认事件监听
     */
    void onDownloadConfirm(Context context, MtDLConfirmCallback confirm);

}
