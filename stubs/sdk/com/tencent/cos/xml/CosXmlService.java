/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml, not served by the
 * registries reached here). Objects go over plain HTTP to an object store on this machine: the
 * backend stand-in's /cos/<bucket>/<key>. Its address is the system property cos.endpoint, else
 * the app's backend setting jz.api.baseUrl followed by "cos/". Each request carries the session
 * token of the credential provider, which the store checks.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider provider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider provider) {
        this.config = config;
        this.provider = provider;
    }

    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    put(request.getBucket(), request.getCosPath(), request.getBody());
                    listener.onSuccess(request, new PutObjectResult());
                } catch (CosXmlClientException e) {
                    listener.onFail(request, e, null);
                } catch (CosXmlServiceException e) {
                    listener.onFail(request, null, e);
                }
            }
        }).start();
    }

    /** 把 body 存为对象 bucket/key */
    public void put(String bucket, String key, byte[] body) throws CosXmlClientException, CosXmlServiceException {
        HttpURLConnection connection = open(bucket, key);
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            check(connection);
        } catch (IOException e) {
            throw new CosXmlClientException(e.getMessage());
        } finally {
            connection.disconnect();
        }
    }

    /** 把对象 bucket/key 下载到 target */
    public void get(String bucket, String key, File target) throws CosXmlClientException, CosXmlServiceException {
        HttpURLConnection connection = open(bucket, key);
        try {
            check(connection);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            throw new CosXmlClientException(e.getMessage());
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String bucket, String key) throws CosXmlClientException {
        String endpoint = System.getProperty("cos.endpoint", System.getProperty("jz.api.baseUrl", "") + "cos/");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + bucket + "/" + key).openConnection();
            connection.setRequestProperty("x-cos-region", config.getRegion());
            connection.setRequestProperty("x-cos-secret-id", provider.getSecretId());
            connection.setRequestProperty("x-cos-security-token", provider.getSessionToken());
            return connection;
        } catch (IOException e) {
            throw new CosXmlClientException(e.getMessage());
        }
    }

    private static void check(HttpURLConnection connection) throws IOException, CosXmlServiceException {
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            throw new CosXmlServiceException("HTTP " + code);
        }
    }
}
