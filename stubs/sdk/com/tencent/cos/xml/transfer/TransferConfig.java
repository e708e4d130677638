/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): transfer settings (the
 * stand-in has none).
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
