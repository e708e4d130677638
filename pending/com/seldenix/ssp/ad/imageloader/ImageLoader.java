/*
 * A lazily built singleton loads images and files on its own thread pool and posts results to the
 * handler from HandlerUtil. displayImage first asks the optional ImageCache; on a miss,
 * loadImageAsync calls DownLoadTask.download on a pool thread, posts the outcome and then stores
 * the bitmap in the cache. downloadLocal gives each call its own TimeoutCountDown, runs
 * DownLoadTask.downloadLocalWithTimeOut on the pool, passes each callback back through the
 * handler, and starts the timer after submitting the task.
 */
package com.seldenix.ssp.ad.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seldenix.ssp.ad.common.AppContextHolder;
import com.seldenix.ssp.ad.common.TimeoutCountDown;
import com.seldenix.ssp.ad.imageloader.cache.ImageCache;
import com.seldenix.ssp.ad.imageloader.cache.MemoryAndDiskCache;
import com.seldenix.ssp.ad.utils.HandlerUtil;
import com.seldenix.ssp.ad.utils.LogX;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    public interface ImageLoadListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String url, Exception e);
    }

    public interface DownloadLocalListener {
        void onSuccess(String url, String path);

        void onFailed(String url, Exception e);
    }

    /**
     * Used as the full countdown length of each downloadLocal timer, which ticks every 1000 ms.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;//本地下载超时时间
    private static final int COUNTDOWN_INTERVAL_MS = 1000;//倒计时间隔时间

    /**
     * A pool separate from the one in DownLoadTask, sized to the CPU core count.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    /**
     * Stays null when no application context exists at construction time; every read checks for
     * null first.
     */
    private ImageCache imageCache;

    /**
     * volatile so a thread that sees a non-null reference also sees the writes made by the
     * finished constructor.
     */
    private static volatile ImageLoader instance;

    /**
     * The context is read only once; if it is null here, this instance never gets a cache.
     */
    private ImageLoader() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            imageCache = new MemoryAndDiskCache(context);
        }
    }

    /**
     * The null check is done outside the lock and repeated inside it, so concurrent first calls
     * build a single instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void displayImage(String url) {
        // With a null listener, a cache hit does not satisfy the check in the overload below, so
        // the image is downloaded again.
        displayImage(url, null);
    }

    public void displayImage(String url, ImageLoadListener listener) {
        try {
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onFailed(url, new Exception("image url is empty"));
                }
                return;
            }
            // A cache hit is reported synchronously on the caller's thread, while a miss is
            // reported later through the handler.
            Bitmap bitmap = imageCache == null ? null : imageCache.getBitmap(url);
            if (bitmap != null && listener != null) {
                listener.onSuccess(url, bitmap);
            } else {
                loadImageAsync(url, listener);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(url, e);
            }
        }
    }

    /**
     * When enableCache is false, the cache is not read, but loadImageAsync still writes the
     * downloaded bitmap into it.
     */
    public void displayImage(String url, final ImageLoadListener listener, boolean enableCache) {
        try {
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onFailed(url, new Exception("image url is empty"));
                }
                return;
            }
            if (enableCache) {
                Bitmap bitmap = imageCache == null ? null : imageCache.getBitmap(url);
                if (bitmap != null && listener != null) {
                    listener.onSuccess(url, bitmap);
                } else {
                    loadImageAsync(url, listener);
                }
            } else {
                loadImageAsync(url, listener);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(url, e);
            }
        }
    }

    private void loadImageAsync(final String url, final ImageLoadListener listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception exception = null;
                try {
                    // download swallows its own errors and returns null, so a failure usually
                    // reaches the listener as the generic exception below, not as the real cause.
                    bitmap = DownLoadTask.download(url);
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
                // Final copies, so the posted Runnable can capture the outcome.
                final Bitmap bitmap1 = bitmap;
                final Exception exception1 = exception;
                HandlerUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap1 != null) {
                            if (listener != null) {
                                listener.onSuccess(url, bitmap1);
                            }
                        } else {
                            if (listener != null) {
                                if (exception1 != null) {
                                    listener.onFailed(url, exception1);
                                } else {
                                    listener.onFailed(url, new Exception("download image exception"));
                                }
                            }
                        }
                    }
                });
                // The cache is filled on the worker thread after the post, so the listener may run
                // before the bitmap is in the cache.
                if (bitmap != null && imageCache != null) {
                    imageCache.putBitmap(url, bitmap);
                }
            }
        });
    }

    //下载超时倒计时
    private volatile TimeoutCountDown countDownTimer = null;

    /**
     * 下载本地资源
     *
     * @param url          资源链接
     * @param fileSavePath 下载路径
     * @param listener     下载结果回调
     */
    public void downloadLocal(final String url, final String fileSavePath, final DownloadLocalListener listener) {
        // A new timer for each call, so overlapping downloads each get their own timeout and their
        // own reporting flag.
        final TimeoutCountDown timer = new TimeoutCountDown(CONNECT_TIMEOUT_MS, COUNTDOWN_INTERVAL_MS);
        countDownTimer = timer;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Callbacks can arrive on the pool thread or through the timer's callback; both
                // are posted to the handler, so the caller's listener always runs there.
                DownLoadTask.downloadLocalWithTimeOut(url, fileSavePath, timer, new DownLoadTask.DownLoadTaskListener() {
                    @Override
                    public void onSuccess(final String content) {
                        LogX.d("DownLoadTask", "callback onSuccess content: " + content);
                        HandlerUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(url, content);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final Exception e) {
                        LogX.d("DownLoadTask", "callback onFailed e: " + e.getMessage());
                        HandlerUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailed(url, e);
                                }
                            }
                        });

                    }
                });
            }
        });
        // The 3000 ms window is measured from here, after submission, not from when a pool thread
        // begins the download.
        timer.start();
    }
}
