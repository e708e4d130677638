package com.ss.android.socialbase.appdownloader;

import com.ss.android.socialbase.appdownloader.b.DialogProvider;

/** Stand-in for the Pangle ad SDK's app downloader (com.ss.android.socialbase), which no registry serves: it downloads nothing; only DownloadSizeLimitActivity, a screen of that SDK, calls it. */
public class AppDownloadHost {
    private static final AppDownloadHost INSTANCE = new AppDownloadHost();

    public static AppDownloadHost getInstance() {
        return INSTANCE;
    }

    /** The host app gives no dialog of its own: the SDK's default dialog is used. */
    public DialogProvider getDialogProvider() {
        return context -> null;
    }
}
