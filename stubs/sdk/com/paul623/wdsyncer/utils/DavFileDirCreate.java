/*
 * Stand-in for the WebDAV sync library's folder helper (com.paul623.wdsyncer, served only on
 * JitPack): makes the local folders that backups are written to and downloaded into.
 */
package com.paul623.wdsyncer.utils;

import android.content.Context;

import java.io.File;

public class DavFileDirCreate {
    private static final DavFileDirCreate instance = new DavFileDirCreate();

    public static DavFileDirCreate getInstance() {
        return instance;
    }

    public void createDirs(Context context) {
        new File(context.getFilesDir(), "davBackup").mkdirs();
    }

    public void createTempDirs(Context context) {
        new File(context.getCacheDir(), "davTemp").mkdirs();
    }
}
