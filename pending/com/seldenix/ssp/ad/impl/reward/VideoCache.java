/*
 * Provides one lazily created ExoPlayer SimpleCache, held in a static field and stored under a
 * directory chosen by storage state.
 */
package com.seldenix.ssp.ad.impl.reward;

import android.content.Context;
import android.os.Environment;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class VideoCache {

    private static SimpleCache cache;

    public static SimpleCache getInstance(Context context) {
        // Built on the first call only, so later calls ignore their context. The evictor caps the
        // cache at 1024 * 1024 * 512 = 536,870,912 bytes and drops the least recently used content
        // first.
        if (cache == null) {
            //512MB
            cache = new SimpleCache(new File(getMediaCacheFile(context), "StoryCache"),
                    new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 512));
        }
        return cache;
    }

    public static File getMediaCacheFile(Context context) {
        //获取外部存储的状态
        String externalStorageState = Environment.getExternalStorageState();
        String diskCachePath;
        // Uses the app's external files directory named exoPlayer when external storage is
        // mounted, otherwise an exoPlayer folder under internal files, and creates the directory
        // if it is absent.
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            diskCachePath = File.separator + context.getExternalFilesDir("exoPlayer").getAbsolutePath();
        } else {
            diskCachePath = File.separator + context.getFilesDir().getAbsolutePath() + File.separator + "exoPlayer";
        }

        File file = new File(diskCachePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }
}
