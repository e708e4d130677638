/*
 * Opens the app's dialogs from one shared object, with one function per dialog that builds it from
 * the caller's arguments and shows it right away. Results come back later through one of two
 * callback styles. Some dialogs take an OnCallbackAny in their constructor. Others take an
 * optional Kotlin lambda through setClickBack, which is chained before show. The object keeps no
 * state between calls, so the functions can be called in any order and return before the user
 * acts.
 */
package com.lormevio.accounting.utils

import android.app.Activity
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.data.AccountBookInfo
import com.lormevio.accounting.data.BackGarden
import com.lormevio.accounting.data.ChallengeInfoData
import com.lormevio.accounting.data.MedalData
import com.lormevio.accounting.data.TaskInfo
import com.lormevio.accounting.dialogs.AccountTypeDialog
import com.lormevio.accounting.dialogs.CalendarPickerDialog
import com.lormevio.accounting.dialogs.ChallengeImageDialog
import com.lormevio.accounting.dialogs.CouponImageDialog
import com.lormevio.accounting.dialogs.CouponListDialog
import com.lormevio.accounting.dialogs.CrownTreeListDialog
import com.lormevio.accounting.dialogs.CrowntreeImageDialog
import com.lormevio.accounting.dialogs.DragFormDialog
import com.lormevio.accounting.dialogs.HourMinutePickerDialog
import com.lormevio.accounting.dialogs.JZImageDialog
import com.lormevio.accounting.dialogs.MedalImageDialog
import com.lormevio.accounting.dialogs.OpenVipDialog
import com.lormevio.accounting.dialogs.OpenVipDialog2
import com.lormevio.accounting.dialogs.OpenVipDialog3
import com.lormevio.accounting.dialogs.RewardSeedImageDialog
import com.lormevio.accounting.dialogs.SelectAccountBookDialog
import com.lormevio.accounting.dialogs.SelectBillStartDialog
import com.lormevio.accounting.dialogs.SendVipImageDialog
import com.lormevio.accounting.dialogs.SendVipListDialog
import com.lormevio.accounting.dialogs.TaskListDialog
import com.lormevio.accounting.dialogs.YearMonthPickerDialog
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.coupon.model.SendUserVipBean
import com.lormevio.accounting.jz.coupon.model.UserCoupon
import java.util.Date

object DialogUtils {

    const val TAG = "DialogUtils"

    /**
     * Image-style dialogs accept any Activity, while most list and picker dialogs need a
     * BaseActivity. Because back defaults to null, callers can show the dialog without listening
     * for the click.
     */
    fun showJZImageDailog(context: Activity, back: ((backImgUrl: String) -> Unit)? = null) {
        JZImageDialog(context).setClickBack(back).show()
    }

    fun showSelectAccountDialog(context: BaseActivity, mlist: List<AccountBookInfo>, onCallbackAny: OnCallbackAny) {
        SelectAccountBookDialog(context, mlist, onCallbackAny).show()
    }

    /**
     * cancletext defaults to an empty string and is passed through unchanged, so callers that omit
     * it get whatever the dialog does with an empty label.
     */
    fun showOpenVipDialog(context: BaseActivity, title: String, message: String, code: String, cancletext: String = "", onCallbackAny: OnCallbackAny) {
        OpenVipDialog(context, title, message, code, cancletext, onCallbackAny).show()
    }


    /**
     * Unlike the first variant, this one has no cancel-text parameter, and its other arguments go
     * to the constructor in the same order.
     */
    fun showOpenVipDialog2(context: BaseActivity, title: String, message: String, code: String, onCallbackAny: OnCallbackAny) {
        OpenVipDialog2(context, title, message, code, onCallbackAny).show()
    }


    /**
     * This variant takes no title or message, only the code and optional cancel text.
     */
    fun showOpenVipDialog3(context: BaseActivity, code: String, cancletext: String = "", onCallbackAny: OnCallbackAny) {
        OpenVipDialog3(context, code, cancletext, onCallbackAny).show()
    }

    fun showCouponDailog(context: Activity, couponDialogBean: UserCoupon.CouponDialogBean, back: ((backImgUrl: String) -> Unit)? = null) {
        CouponImageDialog(context, couponDialogBean).setClickBack(back)
        CouponImageDialog(context, couponDialogBean).setClickBack(back).show()
    }

    fun showCouponListDailog(context: Activity, couponDialogBean: UserCoupon.CouponDialogBean, back: ((backImgUrl: String) -> Unit)? = null) {
        CouponListDialog(context, couponDialogBean).setClickBack(back)
        CouponListDialog(context, couponDialogBean).setClickBack(back).show()
    }

    /**
     * setDefaultDate runs after construction and before show, so the dialog's preset date from
     * DefaultDate is in place before the user sees it. flag1 and flag2 default to false and are
     * passed positionally, so their order must match the constructor.
     */
    fun showCalendarPickerDialog(context: BaseActivity, flag1: Boolean = false, flag2: Boolean = false, DefaultDate: Date, onCallbackAny: OnCallbackAny) {
        val dialog = CalendarPickerDialog(context, flag1, flag2, DefaultDate, onCallbackAny)
        dialog.setDefaultDate()
        dialog.show()
    }

    /**
     * The arguments are forwarded positionally as year, month, startYear, startMonth and endYear.
     * Only an end year is taken, with no end month, so swapping any two Int arguments compiles but
     * changes the dialog's setup.
     */
    fun showYearMonthPickerDialog(context: BaseActivity, year: Int, month: Int, startYear: Int, startMonth: Int, endYear: Int, onCallbackAny: OnCallbackAny) {
        YearMonthPickerDialog(context, year, month, startYear, startMonth, endYear, onCallbackAny).show()
    }

    /**
     * defaultHour and defaultMinute are passed unvalidated, so any range checks belong to
     * HourMinutePickerDialog.
     */
    fun showHourMinutePickerDialog(context: BaseActivity, defaultHour: Int, defaultMinute: Int, onCallbackAny: OnCallbackAny) {
        HourMinutePickerDialog(context, defaultHour, defaultMinute, onCallbackAny).show()
    }


    fun showSelectBillStartDialog(context: BaseActivity, billStart: Int, onCallbackAny: OnCallbackAny) {
        SelectBillStartDialog(context, billStart, onCallbackAny).show()

    }

    /**
     * Unlike the other image dialogs, this callback hands back the MedalItem itself rather than a
     * String.
     */
    fun showMedalDailog(context: Activity, medalItem: MedalData.MedalItem, back: ((medalItem: MedalData.MedalItem) -> Unit)? = null) {
        MedalImageDialog(context, medalItem).setClickBack(back)
        MedalImageDialog(context, medalItem).setClickBack(back).show()
    }


    /**
     * The string list is passed as given, and any reordering result reaches the caller through
     * onCallbackAny.
     */
    fun showDragFormDialog(context: BaseActivity, mlist: List<String>, onCallbackAny: OnCallbackAny) {
        DragFormDialog(context, mlist, onCallbackAny).show()
    }

    fun showChallengeImageDialog(context: Activity, challengeConfig: ChallengeInfoData.ChallengeConfig, back: ((backImgUrl: String) -> Unit)? = null) {
        ChallengeImageDialog(context, challengeConfig).setClickBack(back).show()
    }


    fun showCrownTreeListDailog(context: Activity, crownTrees: ArrayList<BackGarden.CrownTrees>, back: ((backImgUrl: String) -> Unit)? = null) {
        CrownTreeListDialog(context, crownTrees).setClickBack(back)
        CrownTreeListDialog(context, crownTrees).setClickBack(back).show()
    }

    /**
     * toMutableList copies the items into a new mutable list, so the dialog gets the MutableList
     * it needs and the caller's list object is not the one it holds.
     */
    fun showTaskListDialog(context: BaseActivity, mlist: List<TaskInfo>, onCallbackAny: OnCallbackAny) {
        TaskListDialog(context, mlist.toMutableList(), onCallbackAny).show()
    }


    fun showRewardSeedImageDialog(context: Activity, back: ((backImgUrl: String) -> Unit)? = null) {
        RewardSeedImageDialog(context).setClickBack(back).show()
    }

    fun showCrowntreeImageDialog(context: Activity, back: ((backImgUrl: String) -> Unit)? = null) {
        CrowntreeImageDialog(context).setClickBack(back).show()
    }

    /**
     * Adapts the dialog's OnCallbackAny to the lambda style by forwarding only ob.toString() and
     * ignoring obj. For example, an ob of 3 reaches back as "3". If back is null, the callback
     * does nothing.
     */
    fun showAccountTypeDialog(context: BaseActivity, type: String?, chargeType: Int, back: ((backImgUrl: String) -> Unit)? = null) {
        AccountTypeDialog(context, type, chargeType, object : OnCallbackAny {
            override fun onCallback(ob: Any, obj: Any) {
                back?.invoke(ob.toString())
            }
        }).show()
    }

    fun showSendVipDailog(context: Activity, sendUserVipBean: SendUserVipBean, back: ((backImgUrl: String) -> Unit)? = null) {
        SendVipImageDialog(context, sendUserVipBean).setClickBack(back)
        SendVipImageDialog(context, sendUserVipBean).setClickBack(back).show()
    }

    /**
     * As with the task list, the beans are copied into a new MutableList before they reach the
     * dialog.
     */
    fun showSendVipListDailog(context: Activity, sendUserVipBeans: List<SendUserVipBean>, back: ((backImgUrl: String) -> Unit)? = null) {
        SendVipListDialog(context, sendUserVipBeans.toMutableList()).setClickBack(back)
        SendVipListDialog(context, sendUserVipBeans.toMutableList()).setClickBack(back).show()
    }

}
