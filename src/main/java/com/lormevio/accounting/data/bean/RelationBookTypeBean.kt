/*
 * Serializable relation row that ties a cbillid to a categoryid within the book named by cbooksid.
 */
package com.lormevio.accounting.data.bean

import java.io.Serializable

class RelationBookTypeBean : Serializable {
    /**
     * iversion : 1514365469049
     * cadddate : 1514365469
     * cwritedate : 1514365469
     * booksType : 1
     * cbooksid : ea8a4b7238f711e7a888da9e40e88bd
     * cbillid : 77
     * operatortype : 1
     * categoryid : aa54ef5e52ab428bb036c5cd7efe8a4b
     * isDel : 1
     */
    var cuserid: String? = null
    var iversion: String? = null
    var cadddate: String? = null
    var cwritedate: String? = null
    var cbooksid: String? = null
    var cbillid: String? = null
    var categoryid: String? = null
    /**
     * These integers default to 0 when absent; the ids and timestamps stay nullable Strings.
     */
    var operatortype: Int = 0
    var booksType: Int = 0
    var isDel: Int = 0


}
