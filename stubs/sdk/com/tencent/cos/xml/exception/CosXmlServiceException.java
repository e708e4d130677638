/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): a failed request that the store refused.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
