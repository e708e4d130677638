package com.ss.android.socialbase.appdownloader.b;

import android.content.DialogInterface;

/** Stand-in for the Pangle ad SDK's app downloader (com.ss.android.socialbase), which no registry serves: it downloads nothing; only DownloadSizeLimitActivity, a screen of that SDK, calls it. */
public interface DialogBuilder {
    DialogBuilder setTitle(int titleId);

    DialogBuilder setMessage(String message);

    DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

    DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

    DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);

    DownloadDialog build();
}
