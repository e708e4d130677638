package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.g.DownloadInfo;

/** Stand-in for the Pangle ad SDK's app downloader (com.ss.android.socialbase), which no registry serves: it downloads nothing; only DownloadSizeLimitActivity, a screen of that SDK, calls it. */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance(Context context) {
        return INSTANCE;
    }

    /** The stand-in holds no downloads. */
    public DownloadInfo getDownloadInfo(int id) {
        return null;
    }

    public void cancel(int id) {
    }

    public void resume(int id) {
    }
}
