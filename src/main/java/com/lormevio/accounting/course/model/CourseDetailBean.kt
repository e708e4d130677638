/*
 * Models one course's detail as a tree: the course holds chapters, each chapter holds drama series
 * entries, and all three levels implement Serializable so the whole tree serializes together.
 * Every field is mutable with a non-null default, so an unfilled object still reads as empty
 * strings, zeros and empty lists. The hand-written toString methods nest, so one print of the
 * course shows every chapter and series.
 */
package com.lormevio.accounting.course.model

import java.io.Serializable

/**
 * desc 课程详情的bean
 */
class CourseDetailBean : Serializable {

    var buy: Boolean = false
    var courseName: String = ""
    var descUrl: String = ""
    var dramaNum: Int = 0
    var headImageUrl: String = ""
    var id: Int = 0
    var nowPrice: Double = 0.toDouble()
    var qrCodeImageUrl: String = ""
    var title: String = ""
    var type: Int = 1
    var isLast: Boolean = false
    /**
     * Defaults to an empty list, so callers can iterate without a null check.
     */
    var chapterList: List<Chapter> = ArrayList()

    /**
     * Each '\''.toString() turns the quote char into a String before concatenation; chapterList
     * prints through Chapter.toString after a line break.
     */
    override fun toString(): String {
        return ("CourseDetailBean(buy=" + buy + "," +
                "courseName='" + courseName + '\''.toString() +
                ", descUrl='" + descUrl + '\''.toString() +
                ", dramaNum=" + dramaNum +
                ", headImageUrl='" + headImageUrl + '\''.toString() +
                ", id=" + id +
                ", nowPrice=" + nowPrice +
                ", qrCodeImageUrl='" + qrCodeImageUrl + '\''.toString() +
                ", title='" + title + '\''.toString() +
                ", type=" + type +
                ", isLast=" + isLast +
                " ,\nchapterList=" + chapterList +
                ')'.toString())
    }

    class Chapter : Serializable {

        var chapterName: String = ""
        var dramaSeriesList: List<DramaSeries> = ArrayList()
        var id: Int = 0
        var isExpend: Boolean = false
        /**
         * Adds "+" and a newline after the closing parenthesis, so chapters in the list print on
         * separate lines.
         */
        override fun toString(): String {
            return ("Chapter(chapterName='" + chapterName + '\''.toString() +
                    ", dramaSeriesList=" + dramaSeriesList +
                    ", id=" + id +
                    ", isExpend=" + isExpend +
                    ')'.toString()) + "+\n "
        }

        class DramaSeries : Serializable {

            var contentUrl: String = ""
            var dramaName: String = ""
            var id: Int = 0
            var isFree: Int = 0
            var url: String = ""
            var originLink: String = ""
            var playState: Int = 0
            var buy: Boolean = false
            var type: Int = 1
            var isLastPlay: Boolean = false

            var lastWatchTime: Long = 0

            /**
             * Starts with a newline so each series prints on its own line; originLink is not
             * printed.
             */
            override fun toString(): String {
                return ("\nDramaSeries(contentUrl='" + contentUrl + '\''.toString() +
                        ", dramaName='" + dramaName + '\''.toString() +
                        ", id=" + id +
                        ", isFree=" + isFree +
                        ", url='" + url + '\''.toString() +
                        ", playState=" + playState +
                        ", buy=" + buy +
                        ", type=" + type +
                        ", isLastPlay=" + isLastPlay +
                        ", lastWatchTime=" + lastWatchTime +
                        ')'.toString())
            }
        }
    }
}
