/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): downloads one object into
 * a local file.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

public class COSXMLDownloadTask extends COSXMLTask {
    private final CosXmlService service;
    private final CosXmlRequest request;
    private final File target;

    COSXMLDownloadTask(CosXmlService service, CosXmlRequest request, File target) {
        super(request);
        this.service = service;
        this.request = request;
        this.target = target;
    }

    @Override
    long transfer() throws CosXmlClientException, CosXmlServiceException {
        service.get(request.getBucket(), request.getCosPath(), target);
        return target.length();
    }

    @Override
    CosXmlResult result() {
        return new COSXMLDownloadTaskResult();
    }

    public static class COSXMLDownloadTaskResult extends CosXmlResult {
    }
}
