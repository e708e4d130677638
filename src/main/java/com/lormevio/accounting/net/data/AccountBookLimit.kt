package com.lormevio.accounting.net.data

import java.io.Serializable
import java.util.ArrayList

//记录 是否 新用户 是否 每次启动仅请求一次 白名单用户
class AccountBookLimit : Serializable {
    //type 0 关闭限制 1 开启限制  前者 都不允许用户使用其他账本 后者有限制使用
    var type = 0
    //入口是否需要 预热 请求账本白名单数据
    var preHeatSwitch = false
    //业务白名单状态开关 false则 不请求白名单列表
    var startSwitch = false
    //是否是新用户账户
    var newUser = false
    /**
     * Starts as an empty list, so a response without book ids leaves no restriction list rather
     * than null.
     */
    var bookIds: List<String> = ArrayList<String>()
}
