/*
 * Downloads a URL asynchronously with one shared OkHttp client and writes the response body to a
 * fixed zip file in the app cache directory. Progress and the outcome are reported to a listener.
 * get lazily creates the single instance, and download enqueues the request. The callback then
 * streams the body to disk on an OkHttp worker thread, so every listener method runs off the main
 * thread. Because the file name is fixed, each download overwrites the file written by the
 * previous one.
 */
package com.lormevio.accounting.utils;

import android.os.Environment;
import android.util.Log;

import com.lormevio.accounting.jz.JZApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private final OkHttpClient client;
    private static DownloadUtil instance;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    private DownloadUtil() {
        client = new OkHttpClient();
    }

    public void download(final String url, final OnDownloadListener listener) {
        Log.e("数据同步  ", "download start : " );
        final Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached when the call fails before a response arrives, for example on a
                // connection error.
                listener.onDownloadFailed();
            }

            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File file = new File(JZApp.getApp().getCacheDir(), "jztx.zip");
                String name = file.getAbsolutePath();
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server gives no length, and in that case no
                    // progress callbacks are made.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int progress = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // The progress is a percentage of the bytes received so far. For
                            // example, 1024 of 4096 bytes gives 0.25 × 100 = 25.
                            progress = (int) (sum * 1.0f / total * 100);
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(name);
                } catch (Exception e) {
                    // Any exception during reading or writing, including one from a missing body,
                    // reports failure. A partly written file is left in place.
                    listener.onDownloadFailed();
                } finally {
                    // The two streams are closed in separate try blocks so that an error closing
                    // one does not skip closing the other. Close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * @param subDir：存储文件夹
     */
    private String createExternalPath(String subDir) throws IOException {
        File direct = new File(Environment.getExternalStorageDirectory(), subDir);
        // When mkdirs returns false, for example because the directory already exists, a file is
        // attempted at that path instead. The absolute path is returned either way.
        if (!direct.mkdirs()) {
            direct.createNewFile();
        }
        return direct.getAbsolutePath();
    }

    public static String getNameFromUrl(String url) {
        // Returns the text after the last slash, so "a/b/c.zip" gives "c.zip". With no slash,
        // lastIndexOf gives -1, so the start index is 0 and the whole URL is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功之后的文件
         */
        void onDownloadSuccess(String path);

        /**
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载异常信息
         */
        void onDownloadFailed();
    }


    private void shutdownExecutor() {
        // After the dispatcher's executor is shut down, further calls enqueued on the shared
        // client are rejected.
        client.dispatcher().executorService().shutdown();
    }
}
