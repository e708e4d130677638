package com.lormevio.accounting.vm.webdav;

import com.lormevio.accounting.net.data.Credential;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

/**
 * 腾讯云上传用的临时密钥：服务器 getCredential 发的 TmpSecretId 和 Token，每次请求都带上
 */
public class SessionCredentialProvider implements QCloudCredentialProvider {
    private final Credential credential;

    public SessionCredentialProvider(Credential credential) {
        this.credential = credential;
    }

    @Override
    public String getSecretId() {
        return credential.getData().getTmpSecretId();
    }

    @Override
    public String getSessionToken() {
        return credential.getData().getToken();
    }
}
