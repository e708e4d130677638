/*
 * Serializable book record whose flat fields match ResultsBookTypeListBean. It adds two nested
 * payloads: the book's category data and a separate book-list entry.
 */
package com.lormevio.accounting.data.bean

import java.io.Serializable

class NormalDataDTO : Serializable {
    /**
     * cadddate : 1516611480
     * cbooksid : 620cddf7bb92470da791ade57e621d59
     * cbooksname : 可爱多
     * iparenttype : -1
     * iversion : 1513233491539
     * defaultmemberids : [""]
     * cwritedate : 1516611480
     * cbookscolor : -1,#529ecc
     * iorder : 5
     * operatortype : 1
     */
    var cadddate: String? = null
    var cbooksid: String? = null
    var cbooksname: String? = null
    var cuserid: String? = null
    var iparenttype: String? = null
    var iversion: String? = null
    /**
     * Held as a plain String even though the sample shows an array value.
     */
    var defaultmemberids: String? = null
    var cwritedate: String? = null
    var cbookscolor: String? = null

    /**
     * Only these two fields are non-null Ints defaulting to 0; every other scalar is a nullable
     * String.
     */
    var iorder: Int = 0
    var operatortype: Int = 0
    //账本中的记录分类
    var data: ResultsGeneralBookTypeBean? = null
    /**
     * Independent of data; either can be null.
     */
    var bookData: ResultsBookTypeListBean? = null
}
