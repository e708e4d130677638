package com.lormevio.accounting.jz;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.storage.IoUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台下载：把请求的地址下载到指定文件，完成后在下载线程上通知监听。
 */
public class DownloadService {
    /** 文件已在时也重新下载并覆盖；没有这个选项时，已有的文件直接算下载完成 */
    public static final int OPTION_OVERWRITE = 1;

    public interface DownloadListener {
        void onDownloaded(File file);
    }

    public static class DownloadRequest {
        final String url;
        File saveFile;
        DownloadListener listener;
        int option;

        public DownloadRequest(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public DownloadRequest setSaveFile(File saveFile) {
            this.saveFile = saveFile;
            return this;
        }

        public DownloadRequest setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadRequest setOption(int option) {
            this.option = option;
            return this;
        }
    }

    public static void startDownload(Context context, final DownloadRequest request) {
        JZApp.workerScheduler().scheduleDirect(() -> {
            if (!request.saveFile.exists() || (request.option & OPTION_OVERWRITE) != 0) {
                try (Response response = JZApp.getOkHttpClient().newCall(new Request.Builder().url(request.url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("download failed: " + response.code() + " " + request.url);
                    }
                    File part = new File(request.saveFile.getPath() + ".part");
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        IoUtils.copy(in, out);
                    }
                    if (!part.renameTo(request.saveFile)) {
                        throw new IOException("cannot save " + request.saveFile);
                    }
                } catch (IOException e) {
                    android.util.Log.e("DownloadService", "download failed", e);
                    return;
                }
            }
            if (request.listener != null) {
                request.listener.onDownloaded(request.saveFile);
            }
        });
    }

    /** 下载结束时事件总线上的通知：status 2 为已下载 */
    public static class DownloadStatus {
        public final DownloadRequest request;
        public final int status;

        public DownloadStatus(DownloadRequest request, int status) {
            this.request = request;
            this.status = status;
        }
    }

    /** 地址对应的本地文件名：地址的 MD5 加上它的扩展名，同一地址总是同一个文件 */
    public static String getDownloadFileNameByUrl(String url) {
        String path = url.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return name + ext;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 把 url 下载到目录 dir 里（文件名见 getDownloadFileNameByUrl），下载好后在事件总线上发 DownloadStatus */
    public static void download(Context context, String url, File dir) {
        dir.mkdirs();
        DownloadRequest request = new DownloadRequest(url).setSaveFile(new File(dir, getDownloadFileNameByUrl(url)));
        startDownload(context, request.setListener(file -> JZApp.getEBus().post(new DownloadStatus(request, 2))));
    }
}
