/*
 * Carries one FundBillType entity as the nullable data payload of a VBean.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.FundBillType

class FundBillTypeBean : VBean() {

    var data: FundBillType? = null
}
