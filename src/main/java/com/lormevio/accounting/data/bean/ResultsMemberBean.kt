/*
 * Serializable member record in which every field is a nullable String that stays null until set,
 * so callers must parse numeric-looking values such as iorder themselves.
 */
package com.lormevio.accounting.data.bean

import java.io.Serializable

class ResultsMemberBean : Serializable {

    var cuserid: String? = null
    var cmemberid: String? = null
    var cname: String? = null
    var cwritedate: String? = null
    var cadddate: String? = null
    var ccolor: String? = null
    var istate: String? = null
    var iorder: String? = null
    var operatortype: String? = null
    var iversion: String? = null
}
