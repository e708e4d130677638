/*
 * Carries a JoinBooksData payload as the nullable data field of a VBean.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.net.data.JoinBooksData

class JoinBooksDataBean : VBean() {
    var data: JoinBooksData? = null
}
