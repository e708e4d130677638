/*
 * Declares the contract between an account-tree screen and its presenter: the presenter's three
 * fetch calls load the user's account info, the member ranking and the task list, and the view
 * receives each result, loading state changes or an error.
 */
package com.lormevio.accounting.jz.tree.contact

import com.lormevio.accounting.data.AccountRank
import com.lormevio.accounting.data.TaskInfo
import com.lormevio.accounting.data.UserAcctInfo

class AccountTreeContact {

    interface View {
        fun showLoading()

        fun closeLoading()

        fun showError()
        //显示账本参单信息
        fun showUerAccinfo(accounttreeData: UserAcctInfo)
        /*
         显示成员排行信息
         */
        fun showRankListData(accounttreeData: List<AccountRank>)

        /*
        显示任务列表
         */
        fun showTaskListData(accounttreeData: List<TaskInfo>)
    }

    interface AccountTreePresenter {
        fun fetchUSerAccount()
        fun fetchRankList()
        fun fetchTaskInfoList()
    }
}
