package com.ss.android.socialbase.appdownloader.b;

/** Stand-in for the Pangle ad SDK's app downloader (com.ss.android.socialbase), which no registry serves: it downloads nothing; only DownloadSizeLimitActivity, a screen of that SDK, calls it. */
public interface DownloadDialog {
    void show();

    boolean isShowing();
}
