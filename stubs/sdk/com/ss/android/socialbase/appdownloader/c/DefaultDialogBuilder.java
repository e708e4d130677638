package com.ss.android.socialbase.appdownloader.c;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.b.DialogBuilder;
import com.ss.android.socialbase.appdownloader.b.DownloadDialog;

/** Stand-in for the Pangle ad SDK's app downloader (com.ss.android.socialbase), which no registry serves: it downloads nothing; only DownloadSizeLimitActivity, a screen of that SDK, calls it. */
public class DefaultDialogBuilder implements DialogBuilder {
    private final AlertDialog.Builder builder;

    public DefaultDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public DownloadDialog build() {
        final AlertDialog dialog = builder.create();
        return new DownloadDialog() {
            public void show() {
                dialog.show();
            }

            public boolean isShowing() {
                return dialog.isShowing();
            }
        };
    }
}
