/*
 * Wraps one Remind entity as the nullable data payload of a VersionBean.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.Remind

class RemindBean : VersionBean() {
    var data: Remind? = null
}
