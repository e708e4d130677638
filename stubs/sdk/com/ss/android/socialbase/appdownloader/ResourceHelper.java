package com.ss.android.socialbase.appdownloader;

import android.content.Context;

/** Stand-in for the Pangle ad SDK's app downloader (com.ss.android.socialbase), which no registry serves: it downloads nothing; only DownloadSizeLimitActivity, a screen of that SDK, calls it. */
public class ResourceHelper {
    /** The id of the SDK's string resource of that name, 0 when the app has none. */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
