package com.lormevio.accounting.net.data

import java.io.Serializable

class CredentialUrlDto : Serializable {
    /**
     * 备份文件的下载地址
     */
    var filePath: String? = null
}
