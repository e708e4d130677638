/*
 * Base wrapper holding version text. getVersion returns 0 for null, empty or "0", and otherwise
 * parses the text.
 */
package com.lormevio.accounting.data.bean

import android.text.TextUtils

import java.io.Serializable

open class VBean : Serializable {
    var currVersion: String? = null

    fun getVersion(): Long {
        if (TextUtils.isEmpty(currVersion) || currVersion.equals("0")) {
            return 0
        }
        // Non-numeric text such as "1.5" makes toLong throw NumberFormatException.
        return currVersion!!.toLong()
    }
}
