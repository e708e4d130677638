/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): store a local file, or
 * the given bytes, as one object.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PutObjectRequest extends CosXmlRequest {
    private final String srcPath;
    private final byte[] data;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        super(bucket, cosPath);
        this.srcPath = srcPath;
        this.data = null;
    }

    public PutObjectRequest(String bucket, String cosPath, byte[] data) {
        super(bucket, cosPath);
        this.srcPath = null;
        this.data = data;
    }

    public void setProgressListener(CosXmlProgressListener listener) {
    }

    public byte[] getBody() throws CosXmlClientException {
        if (data != null) {
            return data;
        }
        try {
            return Files.readAllBytes(new File(srcPath).toPath());
        } catch (IOException e) {
            throw new CosXmlClientException("cannot read " + srcPath);
        }
    }
}
