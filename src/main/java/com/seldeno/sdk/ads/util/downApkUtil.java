/*
 * Downloads an APK through the system DownloadManager and then launches the package installer on
 * it. downLoadApk registers a completion receiver, enqueues the download, shows a progress dialog
 * and starts a one-second poll that feeds byte counts to that dialog. When the matching download
 * completes successfully, update closes the dialog, stops polling, unregisters the receiver and
 * starts the install activity; failures and vanished tasks go through release, which tears down
 * the same setup. One instance tracks one download through its fields.
 */
package com.seldeno.sdk.ads.util;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class downApkUtil {
    /**
     * Used to register the receiver, build the dialog and toast, and start the installer;
     * ProgressDialog needs an Activity context to show.
     */
    private Context context;
    private DownloadManager downManager;
    private ProgressDialog progressDialog;
    /**
     * Set by enqueue and compared with the ID in each completion broadcast, so completions of
     * other downloads are ignored.
     */
    private long downloadID;
    private ScheduledExecutorService ses;
    /**
     * When true, each poll pushes byte counts to the dialog.
     */
    private boolean mIsShowProgress = true;
    private DownloadCompleteReceiver receiver;

    public downApkUtil(Context context) {
        this.context = context;
    }

    /**
     * 下载最新版本
     *
     * @param url 下载地址（http://xxxxxx.apk）
     */
    public void downLoadApk(String url) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            receiver = new DownloadCompleteReceiver();
            // Registered before enqueueing so the completion broadcast cannot arrive unheard;
            // update or release unregisters it.
            context.registerReceiver(receiver, intentFilter);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("下载");
            request.setDescription("正在下载");
            request.setAllowedOverRoaming(false);
            // The file goes to the app-specific Downloads directory under a fixed file name.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "lerongbei.apk");
            downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadID = downManager.enqueue(request);

            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("下载中，请稍后...");
            // Not cancelable, so the dialog stays until update or release dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            ses = Executors.newSingleThreadScheduledExecutor();
            // Polls at once and then every second on one background thread until shutdown.
            ses.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    queryTaskById(downloadID);
                }
            }, 0, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A setup failure tears down whatever was registered, shown or started before it.
            release();
            e.printStackTrace();
        }
    }

    /**
     * 下载完成广播接收器
     */
    final class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the completion action is acted on; notification-click broadcasts arrive and are
            // ignored.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                try {
                    // From Android 7.0 (API 24) the path comes from COLUMN_LOCAL_URI, as
                    // COLUMN_LOCAL_FILENAME is deprecated there; older versions read
                    // COLUMN_LOCAL_FILENAME directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        if (downloadID == completedId) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(completedId);
                            Cursor cursor = downManager.query(query);
                            try {
                                // No row, or any status other than successful, ends the session
                                // through release without installing.
                                if (cursor.moveToNext() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    // Parsing the stored file URI and taking its path gives update
                                    // a plain file path.
                                    String filePath = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))
                                            .getPath();
                                    update(filePath);
                                } else {
                                    release();
                                }
                            } finally {
                                // Closed in finally so the cursor is released even when a column
                                // lookup throws.
                                cursor.close();
                            }
                        }
                    } else {
                        long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        if (downloadID == completedId) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(completedId);
                            Cursor cursor = downManager.query(query);
                            try {
                                if (cursor.moveToNext() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                    update(filePath);
                                } else {
                                    release();
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    release();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询下载任务
     *
     * @param id 下载任务唯一ID
     */
    private void queryTaskById(long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = downManager.query(query);
        String bytes_downloaded = "0", bytes_total = "0";
        // No row means the task is gone, so polling and the dialog are torn down.
        if (cursor.moveToNext()) {
            bytes_downloaded = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            bytes_total = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        } else {
            cursor.close();
            release();
            return;
        }
        cursor.close();
        if (mIsShowProgress) {
            if (progressDialog != null) {
                // COLUMN_TOTAL_SIZE_BYTES is -1 until the size is known. A size above
                // Integer.MAX_VALUE makes parseInt throw, and scheduleAtFixedRate runs a task that
                // throws no further, so polling stops.
                progressDialog.setMax(Integer.parseInt(bytes_total));
                progressDialog.setProgress(Integer.parseInt(bytes_downloaded));
            }
        }
    }

    /**
     * Synchronized because it is reached from the polling thread and from the receiver. Each step
     * checks for null, and receiver is cleared after unregistering, so a second call skips the
     * unregister.
     */
    private synchronized void release() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (ses != null) {
            ses.shutdown();
        }
        if (receiver != null) {
            try {
                // An IllegalArgumentException here means the receiver was already unregistered,
                // for example by update.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiver = null;
        }
    }

    /**
     * 安装下载完成的apk
     *
     * @param apkFilePath apk文件路径
     */
    void update(String apkFilePath) {
        try {
            // The toast appears only when progress display is off or no dialog exists.
            if (mIsShowProgress && progressDialog != null) {
                progressDialog.dismiss();
            } else {
                Toast.makeText(context, "下载成功，正在安装", Toast.LENGTH_SHORT).show();
            }
            // Stops polling and unregisters directly without clearing receiver, so a later release
            // tries again and meets the ignored IllegalArgumentException.
            ses.shutdown();
            context.unregisterReceiver(receiver);
            File apkfile = new File(apkFilePath);
            Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            Uri data;
            //判断版本大于等于7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // NEW_TASK lets startActivity work from a non-Activity context, and the read grant
                // lets the installer open the content URI.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From Android 7.0 a file URI may not be handed to another app, so a FileProvider
                // URI is used; its authority is the package name plus ".AggFileProvider" and must
                // match a provider declared in the manifest.
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".AggFileProvider", apkfile);
                installIntent.setDataAndType(data, "application/vnd.android.package-archive");
            } else {
                data = Uri.fromFile(apkfile);
                installIntent.setDataAndType(data, "application/vnd.android.package-archive");
            }
            // Each activity that can handle the install intent is granted read and write access to
            // the URI on top of the intent's read flag.
            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, data, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Any failure here, such as a missing provider or installer, is printed and logged,
            // not rethrown.
            context.startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Upload:", e.getLocalizedMessage());
        }
    }

    /**
     * 获取当前软件版本名
     *
     * @param context 上下文
     * @return versionName
     */
    public static String getVersionName(Context context) {
        // Returns "" when the lookup fails; a package without a versionName yields null.
        String versionName = "";
        try {
            // ---get the package info---
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
