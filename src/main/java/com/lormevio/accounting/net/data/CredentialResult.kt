package com.lormevio.accounting.net.data

import java.io.Serializable

/**
 * cbackid             否   VARCHAR2( 50)           ID
cuserid             否   VARCHAR2(  6)          用户UID
iBackType           否   NUMBER                 备份类型 1套餐数据2离线数据
iFileSize           否   NUMBER                 文件大小
cDevice             否   VARCHAR2(100)           设备信息
iBackStatus         否   VARCHAR2(  2)           备份状态 -1 上传失败 0 上传中 1成功 2 文件不存在
cErrMsg             否   VARCHAR2(400)           失败描述
cfilepath           否   VARCHAR2( 100)           数据文件相对地址
cadddate            否   VARCHAR2( 100)           备份时间
dbackdate           否   DATE                 备份时间
isrecovered         否   VARCHAR2(  2)           是否恢复过 1是0否
 */
class CredentialResult : Serializable {
    /**
     * Fields follow the backup table described above under renamed keys, for example iBackType
     * maps to backType.
     */
    var backId: String? = null
    var cuserid: String? = null
    var backType: Int? = null
    var fileSize:Int?=null
    var device:String?=null
    /**
     * Kept as a string, matching the table, so status codes such as -1 and 2 compare as text, not
     * numbers.
     */
    var backStatus: String? = null
    var errorMsg: String? = null
    var filePath: String? = null
    var cadddate: String? = null
    /**
     * Both cadddate and backTime hold a backup time, matching the two time columns of the table.
     */
    var backTime: String? = null
    var isRecovered: String? = null
}
