/*
 * A plain holder of invite sharing text, a code and an invited-person count, all empty strings by
 * default.
 */
package com.lormevio.accounting.net.data

class Inviteinfo {
    //分享标题
    var inviteTitle=""
    //分享链接
    var inviteUrl=""
    var inviteContent=""
    //分享图片链接
    var inviteImgUrl=""
    var inviteCode=""
    //已邀请人数
    var invitedPersonNum=""
}
