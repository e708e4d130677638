/*
 * Holds a mutable list of invite Records, each a serializable entry of four string fields that
 * start empty, while the outer holder itself is not Serializable.
 */
package com.lormevio.accounting.net.data

import java.io.Serializable
import java.util.ArrayList

class InviteUserData {
    var records=ArrayList<Records>()
    class Records :Serializable{
        var inviteTime=""
        var rewardTime=""
        var mobileNo=""
        var goldNum=""
    }
}
