/*
 * Stand-in for the credential provider type of Tencent Cloud's object storage SDK (not served by
 * the registries reached here): hands CosXmlService the temporary key that each request carries.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    String getSecretId();

    String getSessionToken();
}
