package com.lormevio.accounting.data.bean

/**
 * Wraps loan or debt data of type loanInfo in the versioned envelope.
 */
class LoanOwedBean : VersionBean() {
    var data: loanInfo? = null
}
