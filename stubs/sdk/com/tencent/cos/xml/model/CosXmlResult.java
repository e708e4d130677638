/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): the answer to a request.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
