/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): called when an upload in
 * parts starts (never, in the stand-in, which sends each file whole).
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;

public interface InitMultipleUploadListener {
    void onSuccess(InitiateMultipartUpload result);
}
