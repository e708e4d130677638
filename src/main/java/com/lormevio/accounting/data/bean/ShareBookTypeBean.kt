/*
 * Wraps one nullable ShareDataDTO alongside the currVersion text that VBean parses.
 */
package com.lormevio.accounting.data.bean

class ShareBookTypeBean : VBean(){
    var data:ShareDataDTO? = null
}
