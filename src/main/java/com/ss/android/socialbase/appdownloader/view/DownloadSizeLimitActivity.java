/*
 * Asks the user, one dialog at a time, how to handle a download depending on whether it is
 * restricted to Wi-Fi. Each arriving intent is queued in onResume, and showNextDialog takes the
 * next one, looks up its DownloadInfo and builds a dialog from the host's builder or the default
 * builder. A button click acts on the download, then resetDialogState moves to the next intent.
 * The activity finishes when the queue is empty or a dialog is cancelled.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Formatter;

import com.ss.android.socialbase.appdownloader.b.DownloadDialog;
import com.ss.android.socialbase.appdownloader.b.DialogBuilder;
import com.ss.android.socialbase.appdownloader.b.DialogProvider;
import com.ss.android.socialbase.appdownloader.c.DefaultDialogBuilder;
import com.ss.android.socialbase.appdownloader.AppDownloadHost;
import com.ss.android.socialbase.appdownloader.ResourceHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.g.DownloadInfo;

import java.util.LinkedList;
import java.util.Queue;

public class DownloadSizeLimitActivity extends Activity implements DialogInterface.OnClickListener {

    private Intent currentIntent;

    /**
     * Non-null while the current intent's dialog exists; showNextDialog does nothing until
     * resetDialogState clears it.
     */
    private DownloadDialog dialog;
    private boolean wifiRequired;
    private int downloadId;
    /**
     * Intents waiting for a dialog, served first in, first out.
     */
    private Queue<Intent> pendingIntents = new LinkedList<>();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that the following onResume queues it.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent newIntent = getIntent();
        if (newIntent != null) {
            pendingIntents.add(newIntent);
            // Cleared so that a later resume does not queue the same intent again.
            setIntent(null);
            showNextDialog();
        }

        // showNextDialog only builds the dialog; it is shown here, including again after returning
        // to the foreground.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showNextDialog() {
        if (dialog != null) {
            return;
        }

        if (pendingIntents.isEmpty()) {
            finish();
            return;
        }

        currentIntent = pendingIntents.poll();

        // Defaults to 0 when the extra is missing.
        int downloadId = currentIntent.getIntExtra("extra_click_download_ids", 0);
        DownloadInfo downloadInfo = Downloader.getInstance(getApplicationContext()).getDownloadInfo(downloadId);

        // An unknown download is skipped; resetDialogState moves on to the next intent or
        // finishes.
        if (downloadInfo == null) {
            resetDialogState();
            return;
        }

        this.downloadId = downloadInfo.getId();
        this.wifiRequired = downloadInfo.isOnlyWifi();

        String sizeStr = Formatter.formatFileSize(this, downloadInfo.getTotalBytes());
        String strQueueForWiFi = getString(ResourceHelper.getStringId(this, "button_queue_for_wifi"));

        DialogProvider dialogProvider = AppDownloadHost.getInstance().getDialogProvider();
        DialogBuilder dialogBuilder = dialogProvider == null ? null : dialogProvider.createDialogBuilder(this);
        if (dialogBuilder == null) {
            dialogBuilder = new DefaultDialogBuilder(this);
        }

        if (dialogBuilder != null) {
            // When Wi-Fi is required, positive queues for Wi-Fi and negative cancels the download.
            // Otherwise, positive starts now and negative queues for Wi-Fi.
            if (wifiRequired) {
                dialogBuilder.setTitle(ResourceHelper.getStringId(this, "wifi_required_title"))
                        .setMessage(getString(ResourceHelper.getStringId(this, "wifi_required_body"), sizeStr, strQueueForWiFi))
                        .setPositiveButton(ResourceHelper.getStringId(this, "button_queue_for_wifi"), this)
                        .setNegativeButton(ResourceHelper.getStringId(this, "button_cancel_download"), this);
            } else {
                dialogBuilder.setTitle(ResourceHelper.getStringId(this, "wifi_recommended_title"))
                        .setMessage(getString(ResourceHelper.getStringId(this, "wifi_recommended_body"), sizeStr, strQueueForWiFi))
                        .setPositiveButton(ResourceHelper.getStringId(this, "button_start_now"), this)
                        .setNegativeButton(ResourceHelper.getStringId(this, "button_queue_for_wifi"), this);
            }

            dialog = dialogBuilder
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling finishes the activity, leaving any queued intents
                            // unhandled.
                            finish();
                        }
                    })
                    .build();
        }
    }

    private void resetDialogState() {
        dialog = null;
        wifiRequired = false;
        downloadId = 0;

        // Recurses through showNextDialog, skipping intents without download info until one builds
        // a dialog or the queue empties.
        showNextDialog();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only cancel (Wi-Fi required, negative) and start now (not required, positive) act on the
        // download; both queue-for-Wi-Fi choices only close the dialog.
        if (wifiRequired && which == DialogInterface.BUTTON_NEGATIVE) {
            if (downloadId != 0) {
                Downloader.getInstance(DownloadSizeLimitActivity.this.getApplicationContext())
                        .cancel(downloadId);
            }
        } else if (!wifiRequired && which == DialogInterface.BUTTON_POSITIVE) {
            Downloader.getInstance(DownloadSizeLimitActivity.this.getApplicationContext())
                    .resume(downloadId);
        }

        resetDialogState();
    }
}
