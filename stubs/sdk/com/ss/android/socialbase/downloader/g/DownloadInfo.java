package com.ss.android.socialbase.downloader.g;

/** Stand-in for the Pangle ad SDK's app downloader (com.ss.android.socialbase), which no registry serves: it downloads nothing; only DownloadSizeLimitActivity, a screen of that SDK, calls it. */
public class DownloadInfo {
    private final int id;
    private final boolean onlyWifi;
    private final long totalBytes;

    public DownloadInfo(int id, boolean onlyWifi, long totalBytes) {
        this.id = id;
        this.onlyWifi = onlyWifi;
        this.totalBytes = totalBytes;
    }

    public int getId() {
        return id;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
