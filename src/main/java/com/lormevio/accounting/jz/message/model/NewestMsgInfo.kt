/*
 * Holds the newest message of a feedback thread as serializable mutable fields, each defaulting to
 * an empty string or list, with replies stored as nested ReplyDto entries.
 */
package com.lormevio.accounting.jz.message.model

import java.io.Serializable

class NewestMsgInfo: Serializable {

    var userImageUrl:String =""
    var cmodel:String =""
    var iedition:String =""//版本号
    var ilabel: String = "" //是否有过反馈
    /**
     * Starts empty, so readers can iterate it without a null check.
     */
    var replyDto2s:MutableList<ReplyDto> = mutableListOf()
    var isystem:String =""//系统编号
    var ipId:String =""
    var cphoneos:String =""
    var userNickName:String =""//用户
    var cversion:String =""  //版本名
    var ccontent:String =""//最新一条消息内容
    var cuserid:String =""
    var cadddate:String=""//最新一条反馈添加时间

    class ReplyDto : Serializable{
        var replierType: Int = 0
        var replyComment: Boolean = false
        var fromNickname: String = ""
        var replyDate: String = ""
        var replierImageUrl: String = ""
        var context: String = ""
    }
}
