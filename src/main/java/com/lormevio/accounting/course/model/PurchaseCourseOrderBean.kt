/*
 * Records one purchased course order; price is an Int while nowPrice and orderMoney are Doubles,
 * and purchaseTime stays an unparsed String.
 */
package com.lormevio.accounting.course.model

import java.io.Serializable

class PurchaseCourseOrderBean : Serializable {

    var courseId: Int = 0
    var dramaNum: Int = 0
    var nowPrice: Double = 0.0
    var orderMoney: Double = 0.0
    var price: Int = 0
    var purchaseTime: String = ""
    var qrCodeImageUrl: String = ""
    var coverImageUrl: String = ""
    var type: Int = 1
    var title: String = ""
}
