/*
 * Serializable link from one fund id to a list of bill ids; either may be null when absent.
 */
package com.lormevio.accounting.data.bean

import java.io.Serializable

class FundBillRelList : Serializable {

    /**
     * cfundid : fdfa3bf7eff211e4abca029dfc0a2b33
     * cbillids : ["100df124-f000-11e4-abca-029dfc0a2b31","100df5b5-f000-11e4-abca-029dfc0a2b31"]
     */

    var cfundid: String? = null
    var cbillids: List<String>? = null
}
