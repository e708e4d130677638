/*
 * A serializable holder of one integer bill start date, which defaults to 0.
 */
package com.lormevio.accounting.net.data

import java.io.Serializable

//账单日期
class UserSwitchData : Serializable {
    var billStartDate=0
}
