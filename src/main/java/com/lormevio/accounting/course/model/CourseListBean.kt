/*
 * Holds one course entry as listed, with both a current and a base price and separate real and
 * virtual sales counts; type here defaults to 0, unlike the 1 in the detail and common beans.
 */
package com.lormevio.accounting.course.model

import java.io.Serializable

class CourseListBean : Serializable {

    var chapterNum: Int = 0
    var courseId: Int = 0
    var coverImageUrl: String = ""
    var dramaNum: Int = 0
    /**
     * nowPrice and price are both Doubles starting at 0.0.
     */
    var nowPrice: Double = 0.toDouble()
    var price: Double = 0.toDouble()
    var realSales: Int = 0
    var subTitle: String = ""
    var tag: String = ""
    var title: String = ""
    var type: Int = 0
    var virtualSales: Int = 0
    var payStatus: Int = 0

    /**
     * Prints all thirteen fields in declaration order, quoting the string fields.
     */
    override fun toString(): String {
        return ("CourseListBean(chapterNum=" + chapterNum +
                ", courseId=" + courseId +
                ", coverImageUrl='" + coverImageUrl + '\''.toString() +
                ", dramaNum=" + dramaNum +
                ", nowPrice=" + nowPrice +
                ", price=" + price +
                ", realSales=" + realSales +
                ", subTitle='" + subTitle + '\''.toString() +
                ", tag='" + tag + '\''.toString() +
                ", title='" + title + '\''.toString() +
                ", type=" + type +
                ", virtualSales=" + virtualSales +
                ", payStatus=" + payStatus +
                ')'.toString())
    }
}
