/*
 * Parses the same way as VBean but exposes the result as a read-only version property. Null, empty
 * or "0" give 0, and other non-numeric text throws NumberFormatException.
 */
package com.lormevio.accounting.data.bean

import android.text.TextUtils

import java.io.Serializable

open class VersionBean : Serializable {
    var currVersion: String? = null

    val version: Long
        get() {
            if (TextUtils.isEmpty(currVersion) || currVersion.equals("0")) {
                return 0
            }
            return currVersion!!.toLong()
        }
}
