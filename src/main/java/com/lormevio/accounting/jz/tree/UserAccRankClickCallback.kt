/*
 * Rank-item click handler that ignores the clicked UserAccRanks entry.
 */
package com.lormevio.accounting.jz.tree

import com.lormevio.accounting.data.AccountRank

internal object UserAccRankClickCallback : (AccountRank.UserAccRanks) -> Unit {
    override fun invoke(item: AccountRank.UserAccRanks) {
    }
}
