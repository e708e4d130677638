/*
 * Pairs one nullable Wish with currVersion, which can be read as a Long through
 * VersionBean.version.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.Wish

class WishBean : VersionBean() {
    var data: Wish? = null
}
