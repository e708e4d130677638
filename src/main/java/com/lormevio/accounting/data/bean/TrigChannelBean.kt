/*
 * Holds channels and intervalTime as raw nullable Strings beside VBean's version text.
 */
package com.lormevio.accounting.data.bean

class TrigChannelBean : VBean() {
    var channels: String? = null
    var intervalTime: String? = null

}
