/*
 * Groups three nullable lists of member-charge, charge and image records into one serializable
 * payload, and converts a local UserCharge into a charge record. BkUserChargeDTO.create builds a
 * new object on each call and copies fields from the UserCharge. It formats the charge's dates
 * through DateUtil, turns numeric values into Strings, and asks JZApp for the current user to set
 * booksType. cwritedate records the moment create ran, not any time stored on the charge.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.UserCharge
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.utils.DateUtil

import java.io.Serializable
import java.util.Date

class UserChargeDTO : Serializable {

    /**
     * Each list starts null, so readers must handle null as well as empty.
     */
    var bk_member_charge: List<BkMemberChargeDTO>? = null
    var bk_user_charge: List<BkUserChargeDTO>? = null
    var bk_user_images: List<BkUserImagesDTO>? = null

    /**
     * Here imoney is a nullable Double and iversion a nullable Long, unlike the String-typed
     * equivalents in BkUserChargeDTO.
     */
    class BkMemberChargeDTO : Serializable {
        var cmemberid: String? = null
        var cuserid: String? = null
        var cwritedate: String? = null
        var ichargeid: String? = null
        var imoney: Double? = null
        var iversion: Long? = null
        var operatortype: Int? = null
    }

    /**
     * Unlike the other two records, its fields use camelCase names and writeDate is a Date.
     * imageType, version and opetatorType default to 0 instead of null.
     */
    class BkUserImagesDTO : Serializable {
        var imageId: String? = null
        var pid: String? = null
        var imageType: Int = 0
        var imageUrl: String? = null
        var thumbUrl: String? = null
        var writeDate: Date? = null
        var version: Long = 0
        var userId: String? = null
        var opetatorType: Int = 0
    }


    /**
     * Every field is a nullable String, so numbers and dates travel as text. create assigns every
     * field except itype, which stays null.
     */
    class BkUserChargeDTO : Serializable {
        var coordinates: String? = null //经纬度
        var cmemo: String? = null //流水备注
        var clientadddate: String? = null //客户端创建时间
        var cwritedate: String? = null //最后更新时间
        var itype: String? = null
        var cimgurl: String? = null //大图图片地址
        var ireorganizetype: String? = null
        var clocation: String? = null //流水位置
        var cbilldate: String? = null //流水日期
        var ibillid: String? = null
        var iversion: String? = null //版本号
        var cid: String? = null //流水类型id
        var operatortype: String? = null //操作类型
        var cbooksid: String? = null //账本id
        var cuserid: String? = null //用户id
        var cdetaildate: String? = null //流水详细时间
        var ichargetype: String? = null //流水类型
        var ifunsid: String? = null //流水存放的账户id
        var iconfigid: String? = null //自动记账导入id
        var thumburl: String? = null //缩略图图片地址
        var ichargeid: String? = null //流水id
        var chargeType: String? = null //流水分类
        var imoney: String? = null //流水金额
        var caudiourl: String? = null //语音地址
        var booksType: String? = null //账本类型
        var loanid: String? = null //借贷流水id

        companion object {
            // Builds the upload record from a local charge; booksType is "2" for a share book, else "1"
            @JvmStatic
            fun create(userCharge: UserCharge, chargeType: String): BkUserChargeDTO {
                // Each call returns a fresh instance, so no state is shared between conversions.
                val dto = BkUserChargeDTO()
                dto.cmemo = userCharge.memo
                dto.cimgurl = userCharge.imgUrl
                dto.thumburl = userCharge.imgThumbUrl
                dto.caudiourl = userCharge.audioUrl
                dto.ichargeid = userCharge.chargeId
                dto.cdetaildate = userCharge.detailTime
                // clientadddate and cwritedate use the detail-time format, while cbilldate below
                // uses the day format. The same instant can therefore yield differently shaped
                // strings.
                dto.clientadddate = DateUtil.getDetailTimeFormat().format(userCharge.clientAddDate)
                dto.chargeType = chargeType
                // fundAccount is dereferenced directly, so it must be present on the charge before
                // create is called.
                dto.ifunsid = userCharge.fundAccount.fundId
                dto.cbilldate = DateUtil.getDayFormat().format(userCharge.date)
                // money is converted with toString and gets no rounding or locale formatting; a
                // Double 12.5, for example, becomes "12.5".
                dto.imoney = userCharge.money.toString()
                dto.cbooksid = userCharge.booksId
                dto.ibillid = userCharge.billId
                // type, organizeType, operationType and version are likewise stored as their
                // toString text.
                dto.ichargetype = userCharge.type.toString()
                dto.cid = userCharge.typeId
                // The value depends on global state: it follows whichever user and books type
                // JZApp reports at call time, not anything stored on the charge.
                dto.booksType = if (JZApp.getCurrentUser().booksType.isShareBook) "2" else "1"
                dto.iconfigid = userCharge.autoConfigId
                dto.loanid = userCharge.loanId
                dto.ireorganizetype = userCharge.organizeType.toString()
                dto.coordinates = userCharge.lngLat
                dto.clocation = userCharge.address
                dto.cuserid = userCharge.userId
                dto.operatortype = userCharge.operationType.toString()
                dto.iversion = userCharge.version.toString()
                // Stamps the current clock time, so converting the same charge twice can produce
                // different cwritedate values.
                dto.cwritedate = DateUtil.getDetailTimeFormat().format(Date(System.currentTimeMillis()))
                return dto
            }
        }
    }
}
