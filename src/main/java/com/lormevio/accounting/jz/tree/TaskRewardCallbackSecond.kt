/*
 * Once a reward arrives, marks the task at position finished, refreshes the account, and animates
 * rewardDay.
 */
package com.lormevio.accounting.jz.tree

import kotlin.jvm.internal.Ref

internal class TaskRewardCallbackSecond(
    private val activity: AccountTreeNewActivity,
    private val position: Ref.IntRef
) : (Int, Int, String) -> Unit {
    override fun invoke(rewardType: Int, rewardAmount: Int, rewardDay: String) {
        activity.taskListDialog?.run {
            if (isShowing) {
                // position.element is read at invoke time and must index into taskList, or this
                // throws.
                activity.taskList[position.element].finishSign = 1
                updateAdapter(activity.taskList)
            }
            activity.presenter?.fetchUSerAccount()
        }
        activity.playDayAddAnimator(rewardDay)
    }
}
