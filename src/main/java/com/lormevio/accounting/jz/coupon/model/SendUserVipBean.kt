/*
 * Serializable holder whose fields default to zero or empty, with start and end times kept as
 * strings rather than the Long times the coupon beans use.
 */
package com.lormevio.accounting.jz.coupon.model

import java.io.Serializable

class SendUserVipBean:Serializable {
    var id:Int = 0
    var tCount:Int = 0
    var tNum:Int = 0
    var tagGroupId:Long = 0L
    var tName:String = ""
    var tImageUrl:String = ""
    var startTime:String= ""
    var endTime:String= ""
    var tType:String= ""
    var tTime:String= ""

}
