/*
 * Wraps one ParentCategoryDto as the nullable data payload of a VBean.
 */
package com.lormevio.accounting.data.bean

class ParentCategoryBean : VBean() {
    var data: ParentCategoryDto? = null
}
