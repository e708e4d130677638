/*
 * Receives the parsed download details once an asynchronous download-info request completes.
 */
package com.valderel.sdk.client;

/*
 * Description：下载信息异步回调接口
 *
 */
public interface DLInfoCallback {

    void infoLoaded(ApkInfo apkInfo);

}
