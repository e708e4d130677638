/*
 * Carries one nullable TransferCycle together with the currVersion text that VBean parses.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.TransferCycle

class TransferCycleBean : VBean() {
    var data: TransferCycle? = null
}
