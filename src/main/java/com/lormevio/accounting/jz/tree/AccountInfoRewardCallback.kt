/*
 * On a reward, refreshes the account through the activity's presenter when it is set, then
 * animates rewardDay; the type and amount are unused.
 */
package com.lormevio.accounting.jz.tree

internal class AccountInfoRewardCallback(private val activity: AccountTreeNewActivity) :
    (Int, Int, String) -> Unit {
    override fun invoke(rewardType: Int, rewardAmount: Int, rewardDay: String) {
        activity.presenter?.fetchUSerAccount()
        activity.playDayAddAnimator(rewardDay)
    }
}
