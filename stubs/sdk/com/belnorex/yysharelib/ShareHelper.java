package com.belnorex.yysharelib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Stand-in for the share library that wraps the WeChat, QQ and Weibo share SDKs (outside services
 * that can't be had here): a share goes through Android's own share sheet, and its result comes
 * back through onActivityResult as the platform that was asked for and 0 (shared) or 1 (cancelled).
 */
public class ShareHelper {
    public static final int REQUEST_SHARE = 0x5A1;
    private static int lastPlatform = -1;

    public interface IShareCallback {
        void onShareResult(int platform, int result);
    }

    public static void share(Activity activity, int platform, String title, String content, String url, String imagePath) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        lastPlatform = platform;
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_SHARE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, IShareCallback callback) {
        if (requestCode != REQUEST_SHARE || lastPlatform < 0) {
            return;
        }
        int platform = lastPlatform;
        lastPlatform = -1;
        callback.onShareResult(platform, resultCode == Activity.RESULT_OK ? 0 : 1);
    }
}
