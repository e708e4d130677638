package com.solnotec.adadapter.selfrendering;

/**
 * 自渲染下载类广告的下载进度
 */
public interface IDownloadListener {
    void onIdle();

    void onProgressUpdate(int progress);

    void onDownloadStarted();

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
