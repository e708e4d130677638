/*
 * Serializable record whose nine fields are all nullable and stay null until assigned; nothing
 * here validates them or gives them defaults.
 */
package com.lormevio.accounting.data.bean

import java.io.Serializable

class TABDataDTO : Serializable {
    var id: Int? = null
    var time: String? = null
    var tShowRed: Int? = null
    var tName: String? = null
    var tWhere: Int? = null
    var tImageSelect: String? = null
    var tImage: String? = null
    var tChannel: String? = null
    var tVersion: String? = null
}
