/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml).
 */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
