/*
 * A serializable wrapper whose nullable data field holds one CredentialDTO and is null by default.
 */
package com.lormevio.accounting.net.data

import java.io.Serializable

class Credential : Serializable {
    var data: CredentialDTO? = null
}
