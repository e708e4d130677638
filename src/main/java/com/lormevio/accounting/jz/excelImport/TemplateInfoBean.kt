/*
 * Holds one template file's path, name, size and time, and sorts newest first by time.
 */
package com.lormevio.accounting.jz.excelImport

class TemplateInfoBean(
    val path: String,
    val name: String,
    val size: String,
    val time: Long
) :
    Comparable<TemplateInfoBean> {
    var select = false
    override fun compareTo(other: TemplateInfoBean): Int {
        // 按时间倒序
        return other.time.compareTo(time)
    }
}
