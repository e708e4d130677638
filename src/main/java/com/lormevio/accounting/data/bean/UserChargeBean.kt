/*
 * Wraps one nullable UserChargeDTO with the currVersion text that VBean parses.
 */
package com.lormevio.accounting.data.bean

class UserChargeBean : VBean() {
    var data: UserChargeDTO? = null
}
