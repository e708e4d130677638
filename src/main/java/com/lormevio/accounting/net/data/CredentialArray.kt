/*
 * A serializable wrapper holding a nullable mutable list of CredentialResult entries, which is
 * null until assigned.
 */
package com.lormevio.accounting.net.data

import java.io.Serializable

class CredentialArray : Serializable {
    var data: MutableList<CredentialResult>? = null
}
