/*
 * Serializable parent category record. Every field is nullable, so absent values stay null instead
 * of taking a default.
 */
package com.lormevio.accounting.data.bean

import java.io.Serializable

class ParentCategoryDto : Serializable {
    /**
     * cuserid:
     * iversion: 1529906890403
     * cadddate: 1529906890
     * cwritedate: 1529906890
     * booksType: 1
     * cbooksid: 302cdf43512344ebacdf5c8e447f2fa8
     * iorder: 0
     * operatortype: 1
     * itype: 2
     * categoryid:
     * cname: 还贷
     */
    var cuserid: String? = null
    /**
     * iversion is a Long here, while ParentBookTypeBean holds the same value as a String.
     */
    var iversion: Long? = null
    var cadddate: String? = null
    var cwritedate: String? = null
    var cbooksid: String? = null
    var categoryid: String? = null
    var cname: String? = null
    /**
     * Nullable Ints rather than zero defaults; callers must handle null.
     */
    var iorder: Int? = null
    var operatortype: Int? = null
    var itype: Int? = null
    var booksType: Int? = null
    /**
     * These two timestamps do not appear in the sample above.
     */
    var createTime: Long? = null
    var updateTime: Long? = null
}
