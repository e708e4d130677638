package com.lormevio.accounting.net.data

import java.io.Serializable

class Budgets : Serializable {
    /**
     * Every field is a string except itype, so numeric values like amounts and states must be
     * parsed before use.
     */
    var iversion: String="0"//版本号 用于同步时 解决冲突
    var ihasremind: String="0"//是否提醒 1=无需提醒;0=需要提醒
    var ibid: String=""//预算id
    var cbooksid: String=""//账本id
    var operatortype: String="0"//0：新增1：修改2：删除
    var iremindmoney: String="0"//预算提醒金额
    var islastday: String="0"//是否天，1表示当月最大一天，0表示普通日期
    var cbilltype: String=""//帐单类型 0表示总预算
    var csdate: String=""//预算开始日期类型
    var iremind: String="0"//是否提醒 1=无需提醒;0=需要提醒
    var cedate: String=""//预算结束日期，1表示全年
    var cwritedate: String=""//预算具体日期
    var cuserid: String=""//用户id
    var imoney: String="0.00"//预算支出比
    /**
     * State values combine deletion and sync, so sync code must check both the number and its
     * sign.
     */
    var istate: String="0"//是否删除 0 增量未同步 1 未删除已同步 -1删除未同步 2已删除已同步
    var itype: Int=0//预算类型
}
