/*
 * Serializable wrapper holding a nullable list of TABDataDTO records, null until set.
 */
package com.lormevio.accounting.data.bean

import java.io.Serializable

class TABBean : Serializable {
    var data: List<TABDataDTO>? = null
}
