/*
 * Pairs one nullable WishCharge with currVersion, which can be read as a Long through
 * VersionBean.version.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.db.WishCharge

class WishChargeBean : VersionBean(){
    var data: WishCharge? = null
}
