/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): where a transfer stands.
 */
package com.tencent.cos.xml.transfer;

public enum TransferState {
    IN_PROGRESS, COMPLETED, FAILED
}
