package com.lormevio.accounting.utils;

/** Base64 解码（图片验证码等） */
public class Base64 {
    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
