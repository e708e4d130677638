/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): starts uploads and
 * downloads through a CosXmlService.
 */
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** uploadId 续传用，替身整个文件一次传完，不用它 */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, new PutObjectRequest(bucket, cosPath, srcPath));
        task.start();
        return task;
    }

    public COSXMLDownloadTask download(Context context, String bucket, String cosPath, String savePath, String savedFileName) {
        COSXMLDownloadTask task = new COSXMLDownloadTask(service, new CosXmlRequest(bucket, cosPath), new File(savePath, savedFileName));
        task.start();
        return task;
    }
}
