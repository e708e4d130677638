/*
 * Carries the same feedback fields as NewestMsgInfo plus a read flag, istate, and its nested
 * ReplyDto is serializable too.
 */
package com.lormevio.accounting.jz.message.model

import java.io.Serializable

class Record :Serializable {
	var userImageUrl:String =""
	var cmodel:String =""
	var iedition:String =""
	var ilabel:String =""
	var cadddate:String =""
	var replyDto2s:MutableList<ReplyDto> =mutableListOf()
	var isystem:String =""
	var ipId:String =""
	var cphoneos:String =""
	var userNickName:String =""
	var cversion:String =""
	var ccontent:String =""
	var cuserid:String =""
	/**
	 * Defaults to "0", not to an empty string like the other fields.
	 */
	var istate:String ="0"//是否已读 0是 1否

	class ReplyDto  : Serializable{
		var fromNickname:String =""
		var replyComment:Boolean =false
		var replyDate:String = ""
		var replierType:Int =0
		var  replierImageUrl:String =""
		var  context: String =""

		/**
		 * Each reply starts on a new line, so printing a list shows one reply per line;
		 * replierImageUrl is left out.
		 */
		override fun toString(): String {
			return "\nReplyDto(fromNickname='$fromNickname', replyComment=$replyComment, replyDate='$replyDate', replierType=$replierType, context='$context')"
		}
	}
}
