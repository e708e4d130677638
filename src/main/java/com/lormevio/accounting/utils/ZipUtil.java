package com.lormevio.accounting.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 解压
 */
public class ZipUtil {

    /**
     * 把 zip 里的文件解压到目录 destDir（保留子目录）
     */
    public static void unZipFile(File zipFile, File destDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream output = new FileOutputStream(out)) {
                    int len;
                    while ((len = zip.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
