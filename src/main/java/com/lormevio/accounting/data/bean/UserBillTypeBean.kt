/*
 * Wraps one nullable UserBillType with the currVersion text that VBean parses.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.UserBillType

class UserBillTypeBean : VBean(){
    var data: UserBillType? = null
}
