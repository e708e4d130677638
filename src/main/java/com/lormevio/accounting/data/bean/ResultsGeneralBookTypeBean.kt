/*
 * Groups one book's parent categories, bill-category relations and user bill types as three
 * nullable lists.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.UserBillType
import java.io.Serializable

class ResultsGeneralBookTypeBean : Serializable {

    var bk_parent_category: List<ParentBookTypeBean>? = null
    var bk_bill_relation: List<RelationBookTypeBean>? = null
    var bk_user_bill_type: List<UserBillType>? = null
}
