/*
 * Singleton reward callback that ignores all three arguments and does nothing.
 */
package com.lormevio.accounting.jz.tree

internal object NoOpRewardCallbackOne : (Int, Int, String) -> Unit {
    override fun invoke(rewardType: Int, rewardAmount: Int, rewardDay: String) {
    }
}
