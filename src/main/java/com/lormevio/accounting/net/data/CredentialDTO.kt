/*
 * A serializable holder of nullable credential fields, such as a token, a temporary secret pair,
 * an expiry, a bucket, a path and a region, all null at first.
 */
package com.lormevio.accounting.net.data

import java.io.Serializable

class CredentialDTO : Serializable {
    var Token: String? = null
    var TmpSecretId: String? = null
    var TmpSecretKey: String? = null
    var expiredTim: Long? = null
    var bucketName: String? = null
    var appUploadPath: String? = null
    var region: String? = null
    var yyyyMMdd: String? = null
}
