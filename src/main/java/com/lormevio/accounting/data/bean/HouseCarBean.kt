/*
 * Versioned envelope for a house or car loan. The data payload pairs the fund account with a
 * HouseLoanDTO; both levels implement Serializable, and either part may be null.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.FundAccount

import java.io.Serializable

class HouseCarBean : VersionBean() {

    var data: HCData? = null

    class HCData : Serializable {
        var fundInfo: FundAccount? = null
        var hcLoan: HouseLoanDTO? = null
    }

    class HouseLoanDTO : Serializable {
        /**
         * The four numeric loan fields start at zero and have private setters, so outside code
         * reads them but never assigns them.
         */
        var loanbalance: Double = 0.toDouble()
            private set
        var loantype: Int = 0
            private set
        var commercialmoney: Double = 0.toDouble()
            private set
        var commercialinterest: Double = 0.toDouble()
            private set

        /**
         * The version is a Long with a private setter, while every field after it is a read-only
         * String defaulting to empty, dates and counts included.
         */
        var iversion: Long = 0
            private set
        val cfundid: String = ""
        val cuserid: String = ""
        val housename: String = ""//车牌号码
        val providentmoney: String = ""//公积金金额
        val providentinterest: String = ""//公积金利率
        val loanyear: String = ""
        val loannumber: String = ""
        val interestdate: String = ""
        val repaymenttype: String = ""//1,2,3 等额本金，还款方式
        val repaymentdate: String = ""//还款日期
        val remindid: String = ""
        val housevaluation: String = ""//汽车路码
        val settledate: String = ""
        val issettle: String = ""
        val firstrepaymentmoney: String = ""
        val cwritedate: String = ""
        val operatortype: String = ""
    }
}
