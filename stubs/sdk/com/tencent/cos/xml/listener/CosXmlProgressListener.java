/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): bytes moved so far.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
