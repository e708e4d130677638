/*
 * Loads three data sets for the account-tree view from the app's network API, each through the
 * same chain: the request is composed with JZApp.workerSIOThreadChange(), then subscribed with a
 * success Consumer and an error Consumer. Each Consumer hands the presenter and the response to a
 * private companion handler. That handler calls the matching View display method when the response
 * is OK, and View.showError otherwise. A thrown error also ends in showError, so the view gets one
 * error signal for both cases. The three fetches are independent and may be called in any order.
 */
package com.lormevio.accounting.jz.tree.contact

import com.lormevio.accounting.data.AccountRank
import com.lormevio.accounting.data.TaskInfo
import com.lormevio.accounting.data.UserAcctInfo
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.net.NetRes
import io.reactivex.functions.Consumer

class AccountTreePresenterImp(var activity: BaseActivity, val view: AccountTreeContact.View) : AccountTreeContact.AccountTreePresenter{


    override fun fetchUSerAccount() {
        JZApp.getJzNetApi().queryUserAcctInfo()
            .compose(JZApp.workerSIOThreadChange())
            .subscribe(Consumer { netRes->
                onUserAcctResult(this, netRes)
                                },Consumer{
                    t -> onUserAcctError(this, t)
            })
    }

    /**
     * The handlers take the presenter as a parameter because companion members have no instance,
     * and they reach the view through presenter.view.
     */
    companion object{
        private fun onUserAcctResult(presenter: AccountTreePresenterImp,netRes:NetRes<*>){
            if (netRes.isResOk){
                // The untyped NetRes result is cast to the type the view method expects.
                presenter.view.showUerAccinfo(netRes.getResult() as UserAcctInfo)
            }else{
                presenter.view.showError()
            }
        }
        private fun onUserAcctError(presenter: AccountTreePresenterImp,e:Throwable){
            presenter.view.showError()

        }

        private fun onRankListResult(presenter: AccountTreePresenterImp,netRes:NetRes<*>){
            // Only the rank list also needs a non-null result before it is shown; an OK response
            // with no result goes to showError.
            if (netRes.isResOk && netRes.getResult()!=null){
                presenter.view.showRankListData(netRes.getResult() as List<AccountRank>)

            }else{
                presenter.view.showError()
            }
        }
        private fun onRankListError(presenter: AccountTreePresenterImp,e:Throwable){
            presenter.view.showError()

        }

        private fun onTaskListResult(presenter: AccountTreePresenterImp,netRes:NetRes<*>){
            if (netRes.isResOk){
                presenter.view.showTaskListData(netRes.getResult() as List<TaskInfo>)
            }else{
                presenter.view.showError()
            }
        }

        private fun onTaskListError(presenter: AccountTreePresenterImp,e:Throwable){
            presenter.view.showError()

        }
    }

    override fun fetchRankList() {
        JZApp.getJzNetApi().queryRankInfo()
            .compose(JZApp.workerSIOThreadChange())
            .subscribe(Consumer {
                    netRes -> onRankListResult(this, netRes)
            },Consumer { t: Throwable -> onRankListError(this, t) })
    }

    override fun fetchTaskInfoList() {

        JZApp.getJzNetApi().queryTasksInfo()
            .compose(JZApp.workerSIOThreadChange())
            .subscribe(Consumer {
                    netRes -> onTaskListResult(this, netRes)
            },Consumer { t: Throwable -> onTaskListError(this, t) })
    }


}
