/*
 * Versioned envelope for one fixed financial product. Its data payload nests three parts: the
 * product record, a FundAccount and a FixedFinanceProductExtra row. Every nested layer implements
 * Serializable, so the whole tree can travel as one object. Any part may be null when the response
 * omits it.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.FixedFinanceProductExtra
import com.lormevio.accounting.db.FundAccount
import com.lormevio.accounting.utils.FromVersion

import java.io.Serializable

class FixedFinProductBean : VersionBean() {

    var data: FixedFinProduct? = null

    class FixedFinProduct : Serializable {
        var fixedFinanceProduct: FixedFinanceProductDTO? = null
        var fundInfo: FundAccount? = null
        var fixedFinanceProductExtra: FixedFinanceProductExtra? = null

        class FixedFinanceProductDTO : Serializable {
            /**
             * Only iversion is mutable, and only from inside the class, so other code can read it
             * but never assign it.
             */
            var iversion: Long = 0
                private set
            val cproductid: String = ""
            val cuserid: String = ""
            val cthisfundid: String = ""
            val ctargetfundid: String = ""
            val cetargetfundid: String = ""
            val cremindid: String = ""
            val cproductname: String = ""
            /**
             * Amounts, rates, terms and flags are all read-only Strings that default to the empty
             * string, so callers must parse them before doing arithmetic.
             */
            val imoney: String = ""
            val cmemo: String = ""
            val irate: String = ""
            val iratetype: String = ""
            val itime: String = ""
            val itimetype: String = ""
            val interesttype: String = ""
            val cstartdate: String = ""
            val cenddate: String = ""
            val isend: String = ""
            val cwritedate: String = ""
            val operatortype: String = ""
            /**
             * Unlike every other field here, this one carries FromVersion with 3.6.
             */
            @FromVersion(3.6)
            val csenddate: String = ""
        }
    }
}
