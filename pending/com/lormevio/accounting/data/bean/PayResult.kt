/*
 * Holds a payment result: an order number, structured payment info, and a separate plain-string
 * payment payload.
 */
package com.lormevio.accounting.data.bean

class PayResult : VBean() {

    var orderNo:String? = null
    var payInfo: PayInfo? = null
    var alipayInfo:String? = null
}
