/*
 * Serializable image record. iversion and operatortype default to 0, while imgtype and every
 * String field start null.
 */
package com.lormevio.accounting.data.bean

import java.io.Serializable

class UploadImage : Serializable {
    var cuserid: String? = null
    var imageid: String? = null
    var imgtype: Int? = null
    var iversion: Long? = 0
    var imgurl: String? = null
    var operatortype: Int = 0
    var pid: String? = null
    var cwritedate: String? = null
}
