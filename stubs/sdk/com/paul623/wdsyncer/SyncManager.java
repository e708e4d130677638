/*
 * Stand-in for the WebDAV sync library's file calls (com.paul623.wdsyncer, served only on JitPack).
 * No WebDAV server is reached: the "server" is a local folder, files/webdav/<server>/<account>,
 * so that uploads, the file list, downloads and deletes really happen.
 */
package com.paul623.wdsyncer;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyncManager {
    private final File folder;

    public SyncManager(Context context) {
        SyncConfig config = new SyncConfig(context);
        String server = config.getServerUrl().replaceAll("[^A-Za-z0-9._-]", "_");
        folder = new File(new File(new File(context.getFilesDir(), "webdav"), server), config.getUserAccount());
    }

    public void uploadFile(String name, File file) throws IOException {
        folder.mkdirs();
        copy(file, new File(folder, name));
    }

    /** 文件名，新的在前 */
    public List<String> listAllFile() {
        String[] names = folder.list();
        List<String> list = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
        list.sort((a, b) -> b.compareTo(a));
        return list;
    }

    public void downloadFile(String name, File dest) throws IOException {
        copy(new File(folder, name), dest);
    }

    public boolean deleteFile(String name) {
        return new File(folder, name).delete();
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
