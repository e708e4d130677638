/*
 * Stand-in for the WebDAV sync library's file helper (com.paul623.wdsyncer, served only on
 * JitPack): a file size in words.
 */
package com.paul623.wdsyncer.utils;

import java.text.DecimalFormat;

public class DavFileUtils {
    /** 字节数写成 B、KB、MB 或 GB，最多两位小数，如 1536 为 "1.5KB" */
    public static String formatFileSizeUnit2(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(value) + units[unit];
    }
}
