/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): the start of an upload in
 * parts. The stand-in sends each file whole, so it never hands one out.
 */
package com.tencent.cos.xml.model.tag;

public class InitiateMultipartUpload {
}
