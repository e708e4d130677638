package com.ss.android.socialbase.appdownloader.b;

import android.content.Context;

/** Stand-in for the Pangle ad SDK's app downloader (com.ss.android.socialbase), which no registry serves: it downloads nothing; only DownloadSizeLimitActivity, a screen of that SDK, calls it. */
public interface DialogProvider {
    /** null lets the caller use DefaultDialogBuilder */
    DialogBuilder createDialogBuilder(Context context);
}
