/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): uploads a local file whole.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class COSXMLUploadTask extends COSXMLTask {
    private final CosXmlService service;
    private final PutObjectRequest request;

    COSXMLUploadTask(CosXmlService service, PutObjectRequest request) {
        super(request);
        this.service = service;
        this.request = request;
    }

    public void setInitMultipleUploadListener(InitMultipleUploadListener listener) {
    }

    @Override
    long transfer() throws CosXmlClientException, CosXmlServiceException {
        byte[] body = request.getBody();
        service.put(request.getBucket(), request.getCosPath(), body);
        return body.length;
    }

    @Override
    CosXmlResult result() {
        return new COSXMLUploadTaskResult();
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
