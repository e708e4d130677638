/*
 * Carries a QuerySecretKeyData payload as the nullable data field of a VBean.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.net.data.QuerySecretKeyData

class QuerySecretKeyBean : VBean() {
    var data: QuerySecretKeyData? = null
}
