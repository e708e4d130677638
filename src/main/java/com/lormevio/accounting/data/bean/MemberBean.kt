/*
 * Wraps a ResultsMemberBean as the nullable data payload of a VBean.
 */
package com.lormevio.accounting.data.bean

class MemberBean : VBean() {


    /**
     * iversion : 1507782244932
     * cwritedate : 1507782244
     */

    var data: ResultsMemberBean? = null


}
