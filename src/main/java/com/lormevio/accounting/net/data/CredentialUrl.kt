/*
 * A serializable wrapper whose nullable data field holds one CredentialUrlDto and is null by
 * default.
 */
package com.lormevio.accounting.net.data

import java.io.Serializable

class CredentialUrl : Serializable {
    var data: CredentialUrlDto? = null
}
