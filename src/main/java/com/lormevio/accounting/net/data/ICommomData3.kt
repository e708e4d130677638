/*
 * A serializable pair of boolean flags, module status and guide shutdown, both false by default.
 */
package com.lormevio.accounting.net.data

import java.io.Serializable

class ICommomData3  : Serializable{
    //模块是否开启
    var status:Boolean=false
    //是否关闭引导
    var shutdown:Boolean=false
}
