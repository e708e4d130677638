package com.lormevio.accounting.jz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Response;

/**
 * 下载文件：在 IO 线程把一个地址存进目录里（文件名见 getDownloadFileNameByUrl），完成（状态 2）或
 * 失败（状态 3）时在事件总线上发 DownloadStatus。
 */
public class DownloadService {

    public static class Request {
        private final String url;

        public Request(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class DownloadStatus {
        public final Request request;
        public final int status;

        public DownloadStatus(Request request, int status) {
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
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return name + ext;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void download(String url, File dir) {
        Request request = new Request(url);
        Completable.fromAction(() -> {
            dir.mkdirs();
            File file = new File(dir, getDownloadFileNameByUrl(url));
            File part = new File(dir, file.getName() + ".part");
            try (Response response = JZApp.getOkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                try (OutputStream out = new FileOutputStream(part)) {
                    out.write(response.body().bytes());
                }
            }
            if (!part.renameTo(file)) {
                throw new java.io.IOException("cannot save " + file);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(() -> JZApp.getEBus().post(new DownloadStatus(request, 2)),
                        e -> JZApp.getEBus().post(new DownloadStatus(request, 3)));
    }
}
