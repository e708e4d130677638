/*
 * Download callbacks: start with its url, an int progress value, the saved path on success, and
 * failure.
 */
package com.seldeno.sdk.core.pi;

public interface OnYKDownloadListener {

    void onDownloadStart(String url);

    void onDownloading(int pro);

    void onDownloadSuccess(String path);

    void onDownloadFailed();
}
