/*
 * A serializable holder of one integer status, which defaults to 0, the closed state.
 */
package com.lormevio.accounting.net.data

import java.io.Serializable

class ICommomData2 : Serializable {
    //0关闭 1开启
    var status = 0
}
