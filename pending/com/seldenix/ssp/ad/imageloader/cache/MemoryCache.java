/*
 * Keeps decoded bitmaps in memory, keyed by URL, in an LruCache whose capacity is counted in
 * bytes. The constructor fixes the byte limit before initCache builds the cache, so maxSize must
 * be set first. Reads and writes with an empty URL are ignored.
 */
package com.seldenix.ssp.ad.imageloader.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * description: 内存缓存。LruCache
 */
public class MemoryCache implements ImageCache {
    private final int maxSize;
    private LruCache<String, Bitmap> lruCache;

    MemoryCache() {
        // 缓存上限：最大堆内存的 1/8，且不超过 10MB
        long maxMemory = Runtime.getRuntime().maxMemory() / 8;
        // Example: a 64 MB heap gives 8 MB, which is under 10 MB, so the limit is 8 MB; a 256 MB
        // heap gives 32 MB, so the limit is 10 MB.
        if (10 * 1024 * 1024 > maxMemory) {
            maxSize = (int) maxMemory;
        } else {
            maxSize = 10 * 1024 * 1024;
        }
        initCache();
    }

    private void initCache() {
        // Entries are weighed in bytes to match maxSize; the least recently used bitmaps are
        // evicted once the total exceeds it.
        lruCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(String key, Bitmap value) {
                // Example: a 100×100 ARGB_8888 bitmap has 400 row bytes, so it weighs 40,000.
                int bitmapSize = value.getRowBytes() * value.getHeight();
                return bitmapSize;
            }
        };
    }

    @Override
    public Bitmap getBitmap(String mUrl) {
        // Null or empty URLs return null without reaching LruCache, which rejects null keys.
        if (TextUtils.isEmpty(mUrl)) {
            return null;
        }
        return lruCache.get(mUrl);
    }

    @Override
    public void putBitmap(String mUrl, Bitmap bitmap) {
        // A null bitmap or empty URL is silently dropped rather than stored.
        if (!TextUtils.isEmpty(mUrl) && bitmap != null) {
            lruCache.put(mUrl, bitmap);
        }
    }
}
