/*
 * Fetches a URL over HTTP or HTTPS, then either decodes the response body straight into a Bitmap
 * or copies it into a cache directory. Cached files are named by the URL's MD5, or by a given name
 * in downloadFile. Both copy paths write a per-thread .tmp file and rename it, so a cache file
 * appears only once the copy has finished. downloadLocalWithTimeOut runs on the caller's thread
 * and races the copy against a TimeoutCountDown whose callback it installs; after each such
 * download, trimCacheFiles prunes the directory. downloadFile hands the copy to a shared fixed
 * thread pool and has no timer.
 */
package com.seldenix.ssp.ad.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seldenix.ssp.ad.http.HttpsConfigHelper;
import com.seldenix.ssp.ad.common.AppContextHolder;
import com.seldenix.ssp.ad.common.CountDownCallback;
import com.seldenix.ssp.ad.common.TimeoutCountDown;
import com.seldenix.ssp.ad.utils.BitmapDecodeUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载任务
 */
public class DownLoadTask {

    private static final String TAG = "DownLoadTask";

    /**
     * Callback for the file downloads; in both callers, onSuccess receives the absolute path of
     * the cached file.
     */
    public interface DownLoadTaskListener {
        void onSuccess(String content);

        void onFailed(Exception e);
    }

    /**
     * Set after openConnection and before any header or stream access, so it bounds only the
     * connect phase.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;//连接超时时间

    /**
     * trimCacheFiles counts every entry in the directory against this cap, whatever its name.
     */
    private static final int MAX_CACHE_FILE_COUNT = 3;//最大缓存文件数量

    /**
     * Shared by all downloadFile calls and sized to the CPU core count; extra tasks wait in the
     * pool's queue.
     */
    private static ExecutorService EXECUTOR = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    //下载图片
    public static Bitmap download(String url) {
        // Null or empty input returns null without touching the network.
        if (TextUtils.isEmpty(url))
            return null;
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            long start = System.currentTimeMillis();
            // openConnection returns null on a bad URL; the next call then throws a
            // NullPointerException, which the catch absorbs, so the method returns null.
            connection = openConnection(url);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            // Reading a header makes the connection connect implicitly, which is why the timeout
            // is set on the line before.
            String contentDisposition = connection.getHeaderField("Content-Disposition");
            String contentType = connection.getHeaderField("Content-Type");
            inputStream = connection.getInputStream();         //获取输入流
            // Every failure, whether connect, read or decode, is swallowed below, so callers only
            // ever see a null bitmap, never an exception.
            bitmap = BitmapDecodeUtil.decodeBitmap(AppContextHolder.getInstance().getContext(), inputStream);      //创建位图
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before disconnect so the connection is released after its body
            // is done.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 下载文件到本地
     *
     * @param url            下载资源url
     * @param dir            指定文件缓存路径
     * @param countDownTimer 超时倒计时
     * @param listener       下载结果回调
     */
    public static void downloadLocalWithTimeOut(final String url, final String dir, TimeoutCountDown countDownTimer, final DownLoadTaskListener listener) {
        LogX.d(TAG, "download local with time, listener: " + listener + "; url: " + url + "; dir: " + dir);
        if (TextUtils.isEmpty(url) && listener != null) {
            listener.onFailed(new Exception("download url is null ..."));
            return;
        }
        // The same URL always maps to the same key, so a repeat request finds the earlier file in
        // the cache check below.
        String fileKey = MD5Util.getMD5(url);
        LogX.d(TAG, "download local with time, fileName: " + fileKey);
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File directory = new File(dir);//缓存的目录
        if (!directory.exists()) {
            directory.mkdirs();
        }
        final File cacheFile = new File(directory, fileKey);
        // The download is written to a temp file and renamed when complete, so the cache file
        // exists only whole.
        final File tempFile = new File(directory, fileKey + "." + Thread.currentThread().getId() + ".tmp");
        // A cache hit returns at once on the calling thread, before any callback is put on the
        // timer.
        if (cacheFile.exists() && cacheFile.isFile() && listener != null) {
            LogX.d(TAG, "download local with time, exist this file, videoFile: " + cacheFile);
            listener.onSuccess(cacheFile.getAbsolutePath());
            return;
        }
        // Shared by the timer callback and the copy path; the first compareAndSet(false, true)
        // wins and every later one fails.
        final AtomicBoolean reported = new AtomicBoolean(false);
        try {
            // The callback must be set before the timer is started in ImageLoader.downloadLocal.
            // If the timer finishes first, failure is reported, while the copy loop below keeps
            // running.
            countDownTimer.setCallback(new CountDownCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogX.d(TAG, "download local with time, count down timer tick ... millisUntilFinished: " + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    LogX.d(TAG, "download local with time, count down timer finish ...");
                    if (!reported.compareAndSet(false, true)) {
                        return;
                    }
                    if (cacheFile != null) {
                        // Removes whatever sits at the cache key before failure is reported.
                        cacheFile.delete();
                    }
                    if (listener != null) {
                        listener.onFailed(new Exception("download count down timer finish ..."));
                    }
                }
            });
        } catch (Exception e) {
            LogX.d(TAG, "download local with time, create count down timer exception, e: " + e.getMessage());
            e.printStackTrace();
            // If the callback cannot be installed, the timer is stopped and failure is reported
            // straight away, before any connection is opened.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            cacheFile.delete();
            if (listener != null) {
                listener.onFailed(e);
            }
            return;
        }
        try {
            connection = openConnection(url);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            inputStream = connection.getInputStream();         //获取输入流
            outputStream = new FileOutputStream(tempFile);
            // The body is copied in 4 KB chunks until read returns -1 at end of stream.
            byte[] b = new byte[1024 * 4];
            int len = 0;
            while ((len = inputStream.read(b)) != -1) {
                //outputStream写到缓存文件
                outputStream.write(b, 0, len);
            }
            // The stream is flushed and closed before the rename so that every byte is already in
            // the temp file when it takes the cache name.
            outputStream.flush();
            outputStream.close();
            // renameTo signals failure by returning false; turning that into an IOException sends
            // it through the catch, which deletes the temp file.
            if (!tempFile.renameTo(cacheFile)) {
                throw new IOException("rename cache file failed");
            }
            LogX.d(TAG, "download local with time, success ..., isFinish: " + countDownTimer.isFinish());
            // The isFinish check and the reported flag let only one of the timer and this path
            // report a result. If the timer already fired, success is not reported a second time.
            if (countDownTimer != null && !countDownTimer.isFinish() && reported.compareAndSet(false, true)) {
                countDownTimer.cancel();
                if (listener != null) {
                    listener.onSuccess(cacheFile.getAbsolutePath());
                }
            }
            //只保留最近修改的几个缓存文件，删除多余的
            trimCacheFiles(directory, MAX_CACHE_FILE_COUNT);
        } catch (Exception e) {
            LogX.d(TAG, "download local with time, has exception ..., e: " + e.getMessage() + "; isFinish: " + countDownTimer.isFinish());
            // Only the partial temp file is removed here; the cache file is deleted only when this
            // path is the one that reports.
            tempFile.delete();
            // If the timer already fired, nothing more is reported. onFinish has already
            // notified the listener.
            if (countDownTimer != null && !countDownTimer.isFinish() && reported.compareAndSet(false, true)) {
                countDownTimer.cancel();
                cacheFile.delete();
                if (listener != null) {
                    listener.onFailed(e);
                }
            }
            e.printStackTrace();
        } finally {
            // Every exit from the try passes through here. Cancelling the timer means onFinish
            // cannot fire later, and closing an already closed FileOutputStream has no effect.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the maxFileCount most recently modified files in dir and deletes the rest. For
     * example, with 5 files and a cap of 3, the list is sorted newest first and the entries at
     * indices 3 and 4, the two oldest, are deleted.
     */
    private static void trimCacheFiles(File dir, int maxFileCount) {
        LogX.d(TAG, "check cache file count, count: " + maxFileCount + "; dir: " + dir);
        if (dir == null || !dir.isDirectory())
            return;
        if (maxFileCount <= 0)
            return;
        File[] files = dir.listFiles();
        LogX.d(TAG, "check cache file count, file array: " + files);
        // listFiles returns null if the directory cannot be read; a directory already at or under
        // the cap is left as it is.
        if (files == null || files.length <= maxFileCount)
            return;
        List<File> fileList = Arrays.asList(files);
        LogX.d(TAG, "check cache file count, file list: " + fileList);
        if (fileList == null || fileList.isEmpty())
            return;
        int fileSize = fileList.size();
        LogX.d(TAG, "check cache file count, file size: " + fileSize);
        if (maxFileCount >= fileSize) {
            return;
        }
        //按修改时间排序，最新的在前
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Returns -1 when file1 is newer, so the sort puts the newest files first.
                if (file1.lastModified() > file2.lastModified()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        for (int i = maxFileCount; i < fileSize; i++) {
            File temp = fileList.get(i);
            // Any delete that fails is ignored, and the file stays.
            temp.delete();
        }
    }

    /**
     * 下载文件到本地
     *
     * @param url         下载资源url
     * @param dir         指定文件缓存路径
     * @param listener    下载结果回调
     */
    public static void downloadFile(final String url, final String dir, String fileName, final DownLoadTaskListener listener) {
        // Unlike downloadLocalWithTimeOut, this sets no connect timeout and no timer. On a miss
        // the listener is called on a pool thread, while a cache hit is reported on the caller's
        // thread.
        LogX.d(TAG, "download file, url: " + url + "; dir: " + dir + "; listener: " + listener);
        if (TextUtils.isEmpty(url) && listener != null) {
            listener.onFailed(new Exception("download url is null ..."));
            return;
        }
        //没有名称的时候，用下载地址的MD5做名称
        if (TextUtils.isEmpty(fileName)) {
            // With no name given, the key is the MD5 of the URL, the same key
            // downloadLocalWithTimeOut uses, so both can share cached files in one directory.
            fileName = MD5Util.getMD5(url);
        }
        LogX.d(TAG, "download file, file name: " + fileName);
        final File directory = new File(dir);//缓存的目录
        if (!directory.exists()) {
            directory.mkdirs();
        }
        final File cacheFile = new File(directory, fileName);
        // Any existing entry at this name counts as a hit and is reported without a download.
        if (cacheFile.exists()) {
            if (listener != null) {
                listener.onSuccess(cacheFile.getAbsolutePath());
            }
            return;
        }
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                // The temp name carries the pool thread's id, so two tasks fetching the same URL
                // write separate temp files, and the last rename wins.
                File tempFile = new File(directory, cacheFile.getName() + "." + Thread.currentThread().getId() + ".tmp");
                try {
                    connection = openConnection(url);
                    inputStream = connection.getInputStream();       //获取输入流
                    outputStream = new FileOutputStream(tempFile);         // 创建文件(文件不存在会创建文件)
                    byte[] b = new byte[1024 * 4];
                    int len = 0;
                    while ((len = inputStream.read(b)) != -1) {
                        outputStream.write(b, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    if (!tempFile.renameTo(cacheFile)) {
                        throw new IOException("rename cache file failed");
                    }
                    if (listener != null) {
                        listener.onSuccess(cacheFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    LogX.d(TAG, "download local with time, exception, e: " + e.getMessage());
                    tempFile.delete();
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        // If closing a stream throws, the later steps in the try are skipped, so
                        // disconnect is repeated here.
                        e.printStackTrace();
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns an unconnected connection, or null if the URL cannot be parsed or opened; callers
     * find the null when they next use it.
     */
    private static HttpURLConnection openConnection(String url) {
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            //处理ssl验证
            String protocol = u.getProtocol();
            // The scheme is compared in lower case, so "HTTPS" also takes this branch and calls
            // HttpsConfigHelper.init() before each HTTPS connection.
            if ("https".equals(protocol.toLowerCase())) {
                HttpsConfigHelper.init();
                connection = (HttpsURLConnection) u.openConnection();
            } else {
                connection = (HttpURLConnection) u.openConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
            connection = null;
        }
        return connection;
    }

}
