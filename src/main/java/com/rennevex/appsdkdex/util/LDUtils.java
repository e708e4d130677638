/*
 * Compares dotted numeric version strings, reads the stored dex version from configEdition.txt in
 * the configuration folder, and builds MD5 hex digests. getDexApkVersion gets the folder from
 * FileUtils, creates the folder and file when missing, and reads the file through
 * LdAppEnvironment.
 */
package com.rennevex.appsdkdex.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LDUtils {

    /**
     * 比较版本
     *
     * @param firstDexVersion  版本1
     * @param secondDexVersion ...版本2
     * @return int -1:第一个版本 > 第二个版本; 1:第一个版本 < 第二个版本; -2:不支持解析; 0:版本相同;
     */
    public static int compareVersions(final String firstDexVersion, final String secondDexVersion) {
        try {
            final String firstDexVersionTmp = firstDexVersion.trim();
            final String secondDexVersionTmp = secondDexVersion.trim();

            // 如果版本不是“数字.数字...”的组合样式，则不使用它
            if (!firstDexVersionTmp.matches("[0-9]+(\\.[0-9]+)*") ||
                    !secondDexVersionTmp.matches("[0-9]+(\\.[0-9]+)*")) {
                // Reached when either version, after trimming, is not digits joined by single
                // dots, e.g. "2.1a" or "".
                return -2;
            }

            // “2.1”和“2.1.0”版本相等
            final String[] bufs1 = firstDexVersionTmp.split("\\.");
            final String[] bufs2 = secondDexVersionTmp.split("\\.");
            final int length1 = bufs1.length;
            final int length2 = bufs2.length;
            // Parts are compared up to the longer length and the first differing part decides:
            // first larger gives -1, first smaller gives 1. E.g. "2.10" against "2.9" compares 10
            // with 9 and returns -1.
            final int length = (length1 > length2) ? length1 : length2;

            // 比较版本
            for (int i = 0; i < length; i++) {
                // 如果版本分支n同时存在
                if (i < length1 && i < length2) {
                    final int value1 = Integer.parseInt(bufs1[i]);
                    final int value2 = Integer.parseInt(bufs2[i]);

                    if (value1 > value2) {
                        return -1;
                    } else if (value1 < value2) {
                        return 1;
                    }
                } else {
                    // Past the end of the shorter version, the extra parts count only if one is
                    // above zero: "1.2.0" against "1.2" returns 0, and "1.2.1" against "1.2"
                    // returns -1.
                    if (length1 > length2) { // 1.2.0对比1.2
                        int value = 0;
                        for (; i < length1; i++) {
                            if (Integer.parseInt(bufs1[i]) > 0) {
                                value = -1;
                            }
                        }
                        return value;
                    } else if (length1 < length2) { // 1.2对比1.2.0
                        int value = 0;
                        for (; i < length2; i++) {
                            if (Integer.parseInt(bufs2[i]) > 0) {
                                value = 1;
                            }
                        }
                        return value;
                    }
                }
            }
        } catch (Exception ex) {}
        // A null input, or a part too big for an int such as "99999999999", throws inside the try
        // and falls through to 0, the same result as equal versions.
        return 0;
    }

    /**
     * 获取当前apk版本
     *
     * @param context 上下文对象
     * @return String 版本号
     */

    public static String getDexApkVersion(Context context) {

        String version = "";

        try {

            String path = FileUtils.getFilePathLoth(context);

            Log.d("LdDexLoader", "--1.0.0");
            File dir = new File(path);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // A newly created file is empty, so the first read returns ""; readFromExternalFile
            // returns null on a read failure, and any other error leaves "", so the result can be
            // "", null or the file's text.
            File myFile = new File(path + File.separator + "configEdition.txt");

            if (!myFile.exists()) {
                myFile.createNewFile();
            }

            version = LdAppEnvironment.readFromExternalFile(path + File.separator + "configEdition.txt");

            Log.d("LdDexLoader", "--edition--"+version);
        } catch (Throwable ex) {

        }

        return version;
    }


    /***
     * MD5加码 生成32位md5码
     */
    public static String md5Decode(String inStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {

            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        byte[] byteArray = null;
        try {
            byteArray = inStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {

            throw new RuntimeException("UnsupportedEncodingException", e);

        }
        // Gives the same output as ConstentAesUtils.md5Decode: 32 lowercase hex characters, each
        // byte masked to 0..255 and zero-padded to two digits.
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuilder hexValue = new StringBuilder(32);
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

}
