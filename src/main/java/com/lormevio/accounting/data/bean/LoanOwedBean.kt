package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.LoanOwed

/**
 * Wraps loan or debt data (a LoanOwed) in the versioned envelope.
 */
class LoanOwedBean : VersionBean() {
    var data: LoanOwed? = null
}
