/*
 * Carries a RemoveMemberData payload as the nullable data field of a VBean.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.net.data.RemoveMemberData

class RemoveMemberBean : VBean() {
    /**
     * code : 200
     * data : {"iversion":1512116593523,"memberdata":{},"cwritedate":1512116593}
     * message : 请求成功
     */
    var data: RemoveMemberData? = null
}
