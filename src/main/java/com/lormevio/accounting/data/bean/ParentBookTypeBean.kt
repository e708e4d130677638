/*
 * Serializable parent category row, linked to a book through cbooksid and identified by
 * categoryid.
 */
package com.lormevio.accounting.data.bean

import java.io.Serializable

class ParentBookTypeBean : Serializable{
    /**
     * iversion : 1513233491539
     * cadddate : 1513233491
     * cwritedate : 1513233491
     * booksType : 1
     * cbooksid : 2d2b4f20b26411e7a888da9e40e88bdd
     * iorder : 14
     * operatortype : 1
     * itype : 2
     * categoryid : a93b60aab2bf11e7a888da9e40e88bdd
     * cname : 节日慰问
     * isDel : 1
     */
    var cuserid: String? = null
    /**
     * Version and timestamps are nullable Strings here, not numbers.
     */
    var iversion: String? = null
    var cadddate: String? = null
    var cwritedate: String? = null
    var cbooksid: String? = null
    var categoryid: String? = null
    var cname: String? = null
    /**
     * The integer fields default to 0 when absent, so a missing isDel or itype reads as 0 rather
     * than null.
     */
    var iorder: Int = 0
    var operatortype: Int = 0
    var itype: Int = 0
    var booksType: Int = 0
    var isDel: Int = 0
}
