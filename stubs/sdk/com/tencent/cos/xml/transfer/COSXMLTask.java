/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): a transfer that runs on a
 * thread of its own. Listeners may be set after it started: one set after the end still hears of it.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public abstract class COSXMLTask {
    private final CosXmlRequest request;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private TransferState state = TransferState.IN_PROGRESS;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;
    private long size;
    private boolean told;

    COSXMLTask(CosXmlRequest request) {
        this.request = request;
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CosXmlResult r = null;
                CosXmlClientException c = null;
                CosXmlServiceException s = null;
                long n = 0;
                try {
                    n = transfer();
                    r = result();
                } catch (CosXmlClientException e) {
                    c = e;
                } catch (CosXmlServiceException e) {
                    s = e;
                }
                finish(r, c, s, n);
            }
        }).start();
    }

    /** 传输，返回传过的字节数 */
    abstract long transfer() throws CosXmlClientException, CosXmlServiceException;

    abstract CosXmlResult result();

    private synchronized void finish(CosXmlResult r, CosXmlClientException c, CosXmlServiceException s, long n) {
        result = r;
        clientException = c;
        serviceException = s;
        size = n;
        state = r != null ? TransferState.COMPLETED : TransferState.FAILED;
        tell();
    }

    private void tell() {
        if (state == TransferState.IN_PROGRESS || told || resultListener == null) {
            return;
        }
        told = true;
        if (progressListener != null && result != null) {
            progressListener.onProgress(size, size);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
        if (result != null) {
            resultListener.onSuccess(request, result);
        } else {
            resultListener.onFail(request, clientException, serviceException);
        }
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        tell();
    }

    public synchronized void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }
}
