/*
 * Pairs one nullable SaveSecretKeyData payload with the version text inherited from VBean.
 */
package com.lormevio.accounting.data.bean

import com.lormevio.accounting.net.data.SaveSecretKeyData

class SaveScretMemberBean : VBean() {
    var data: SaveSecretKeyData? = null

}
