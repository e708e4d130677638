/*
 * Serializable share-book record made mostly of nullable Strings. iorder and operatortype are Ints
 * that read 0 when unset. It also nests a NewShareBookData and a ResultsGeneralBookTypeBean.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.net.data.NewShareBookData

import java.io.Serializable

class ShareDataDTO : Serializable {

    var defaultmemberids:String?=null
    var iversion:String?=null
    var cadddate:String?=null
    var cbooksname:String?=null
    var iparenttype:String?=null
    var cuserid:String?=null
    var cwritedate:String?=null
    var cbooksid:String?=null
    var cbookscolor:String?=null
    var iorder:Int=0
    var shareData: NewShareBookData?=null
    var operatortype:Int=0
    var data:ResultsGeneralBookTypeBean? = null
}
