/*
 * Refreshes the account when a presenter exists, animates rewardDay, then resets the activity's
 * hasWatchAdSuccess flag to false.
 */
package com.lormevio.accounting.jz.tree

internal class GdtAdCloseCallback(private val activity: AccountTreeNewActivity) :
    (Int, Int, String) -> Unit {
    override fun invoke(rewardType: Int, rewardAmount: Int, rewardDay: String) {
        activity.presenter?.fetchUSerAccount()
        activity.playDayAddAnimator(rewardDay)
        activity.hasWatchAdSuccess = false
    }
}
