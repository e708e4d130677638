/*
 * Wraps one FundAccount as the nullable data payload of a VersionBean.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.FundAccount

class FundAccountBean : VersionBean() {
    var data: FundAccount? = null
}
