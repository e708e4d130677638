/*
 * Copies bytes from an input stream to an output stream in 4096-byte chunks, or gathers a whole
 * stream into a byte array; neither method closes a stream, so the caller keeps ownership.
 */
package com.rennevex.appsdkdex.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO工具类
 */
public class ByteStreams {

    /**
     * 拷贝资源
     * */
    public static long copy(InputStream from, OutputStream to)  {
        long copyToTal = 0;
        try {
            byte[] buf = new byte[4096];
            int r;
            // read returns -1 only at end of stream, and r can be less than the buffer size, so
            // only the r bytes just read are written.
            while ((r = from.read(buf)) != -1) {
                to.write(buf, 0, r);
                copyToTal += r;
            }
        }catch (Exception ex){
            Log.d("ldDexLoader--","copy--"+ex.toString());
            // Failures are logged, then rethrown unchecked; toByteArray wraps that exception once
            // more.
            throw new RuntimeException(ex);
        }
        return copyToTal;
    }

    /**
     * 流转byte数组
     * */
    public static byte[] toByteArray(InputStream input){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try{copy(input, output);}catch (Exception ex){Log.d("ldDexLoader--","bute--"+ex.toString()); throw new RuntimeException(ex);}
        return output.toByteArray();
    }
}
