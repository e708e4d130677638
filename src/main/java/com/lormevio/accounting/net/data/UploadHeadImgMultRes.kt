/*
 * An open result type carrying a deprecated single icon string and a nullable list of URL strings.
 */
package com.lormevio.accounting.net.data

open class UploadHeadImgMultRes {
    @Deprecated(message = "")
    var icon: String? = null
    var url:List<String>?=null
}
