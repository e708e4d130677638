/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): a failed request that never got an answer (no network, bad address).
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
