/*
 * Settings screen of quick toggles. It covers member-only privilege switches stored in a
 * PrivilegeConfig, a bill start day, the income/expense colour and the voice and
 * thousands-separator options. onCreate attaches every listener first, then loadPrivilegeConfig
 * and autoClassifyCategories fetch data and set switch states, so the listeners also fire for
 * those code-driven changes. The initialized flag and a compare-before-save check in each
 * privilege listener keep that population from toasting or writing back values the config already
 * holds. Privilege changes go through savePrivilegeConfig, which posts a
 * PrivilegeConfigChangeEvent with a per-setting code. Choosing a bill start day saves it to the
 * server and can then rewrite the month budgets of eligible account books.
 */
package com.lormevio.accounting.jz.setup

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.lormevio.accounting.R
import com.lormevio.accounting.apiService.APIServiceManager
import com.lormevio.accounting.busEvents.BillStartDateEvent
import com.lormevio.accounting.busEvents.BudgetChangeEvent
import com.lormevio.accounting.busEvents.HasSeenNewVipFeaturesEvent
import com.lormevio.accounting.busEvents.PrivilegeConfigChangeEvent
import com.lormevio.accounting.busEvents.SyncOkEvent
import com.lormevio.accounting.busEvents.UserUpdateEvent
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.course.utils.getBillStartDateStartEnd
import com.lormevio.accounting.course.utils.getMaxCouponTicket
import com.lormevio.accounting.data.AccountBookInfo
import com.lormevio.accounting.db.BooksType
import com.lormevio.accounting.db.Budget
import com.lormevio.accounting.db.PrivilegeConfig
import com.lormevio.accounting.db.User
import com.lormevio.accounting.dialogs.JZAlertDialog
import com.lormevio.accounting.dialogs.JZAlertDialog2
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.jz.vip.VipCenterActivity
import com.lormevio.accounting.net.data.UserSwitchData
import com.lormevio.accounting.utils.DialogUtils
import com.lormevio.accounting.utils.JZSS
import com.lormevio.accounting.utils.Optional
import com.lormevio.accounting.utils.Utility
import com.jz.base_api.PreferenceUtil

import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the loaded privilege config, the bill-date budget data and the voice-close confirmation
 * state. The listeners and the asynchronous callbacks share these fields, so some values depend on
 * which request finishes last.
 */
class QuickSwitchActivity : BaseActivity() {
    /**
     * Null until loadPrivilegeConfig or initCategoryAccount delivers a result. Each privilege
     * listener checks it and skips saving while it is null, so toggles made before a load finishes
     * are not persisted. Both loaders assign it, so whichever finishes last supplies the object
     * that later listeners edit and save.
     */
    private var privilegeConfig: PrivilegeConfig? = null
    /**
     * Assigned by showBudgetSettleDateDialog just before its dialog appears, so
     * updateBudgetsForAccountBooks can read it once the positive button is tapped.
     */
    private lateinit var accountBooks: List<AccountBookInfo>
    /**
     * Filled by loadAllBudgets after a new bill start day is chosen. The success handler in
     * saveUserSwitch reads it to decide whether to offer the budget dialog.
     */
    private lateinit var mBudgets: List<Budget>

    /**
     * Set only by the positive button of showVoiceCloseDialog and cleared when the voice switch is
     * turned back on. It lets the next off event from the voice switch persist instead of
     * reopening the dialog.
     */
    private var voiceCloseConfirmed = false
    private lateinit var voiceSwitch: SwitchCompat

    /**
     * True while the switches are being populated, and the toggle listeners show their toasts only
     * when it is false. applyPrivilegeConfig clears it as its last step, so presses made before
     * the privilege config arrives also stay silent.
     */
    private var initialized = true
    /**
     * setupSwitches runs before the loads start, so the later programmatic switch assignments
     * reach live listeners. autoClassifyCategories runs alongside loadPrivilegeConfig and may
     * start a second privilege-config load through initCategoryAccount.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_switch)
        val actionBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(actionBar)
        setupSwitches()
        loadPrivilegeConfig()
        autoClassifyCategories()
        JZApp.getDefaultUIHandler().postDelayed({
            // 读取各开关状态,并上报统计事件
            findViewById<SwitchCompat>(R.id.switch_ad).isChecked
            findViewById<SwitchCompat>(R.id.switch_find).isChecked
            findViewById<SwitchCompat>(R.id.switch_splash).isChecked
            findViewById<SwitchCompat>(R.id.switch_category).isChecked
            findViewById<SwitchCompat>(R.id.switch_form).isChecked
            findViewById<SwitchCompat>(R.id.switch_topic).isChecked
            findViewById<SwitchCompat>(R.id.switch_mic).isChecked
            findViewById<SwitchCompat>(R.id.voice_account_switch).isChecked
            findViewById<SwitchCompat>(R.id.thousands_separator_switch).isChecked
            StringBuffer()
            JZSS.onEvent(JZApp.getAppContext(), "", "")
        }, 1000)
    }

    /**
     * An empty Optional is replaced by a new PrivilegeConfig for the current user, so on success
     * applyPrivilegeConfig always gets an object. A load error goes to ignoreLoadError and leaves
     * privilegeConfig null.
     */
    private fun loadPrivilegeConfig() {
        addDisposable(
            APIServiceManager.getInstance().privilegeConfigService
                .getUserPrivilegeConfig(this, JZApp.getCurrentUser().getUserId())
                .compose(JZApp.workerSThreadChange<Optional<PrivilegeConfig>>())
                .subscribe(
                    { optional ->
                        val config = if (optional.isPresent) {
                            optional.get()
                        } else {
                            PrivilegeConfig(JZApp.getCurrentUserId())
                        }
                        // Stored before applyPrivilegeConfig so that the listeners fired by its
                        // switch assignments compare against this object and can save into it.
                        this.privilegeConfig = config
                        this.applyPrivilegeConfig(config)
                    },
                    { ignoreLoadError(it) }
                )
        )
    }

    /**
     * Attaches the listeners for every switch and the bill-date row, fills the bill-date label and
     * decides the new-feature dot. The privilege switch states themselves are set later by
     * applyPrivilegeConfig.
     */
    private fun setupSwitches() {
        // The ad row is visible only to non-members.
        if (JZApp.getCurrentUser().isVipUser) {
            findViewById<RelativeLayout>(R.id.rl_ad).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_ad).visibility = View.VISIBLE
        }
        // Flow shared by the gated privilege switches. Only a user press is checked for membership
        // and logged. A non-member press opens the VIP center through checkVipAccess, flips the
        // switch back and stops. Every other change falls through to the toast, the log and the
        // save check, including changes made by code.
        findViewById<SwitchCompat>(R.id.switch_ad).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (checkVipAccess("41")) {
                    val map = mutableMapOf<String, String>()
                    val stringBuffer = StringBuffer()
                    stringBuffer.append("{")
                    stringBuffer.append("")
                    if (isChecked) {
                        stringBuffer.append("")
                    } else {
                        stringBuffer.append("")
                    }
                    stringBuffer.append("}")
                    map["switch_name"] = stringBuffer.toString()
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "",
                        map,
                        "快捷开关设置页-快捷开关点击"
                    )
                    // Restoring the previous state is itself a change, so this listener runs again
                    // with the opposite value.
                    findViewById<SwitchCompat>(R.id.switch_ad).isChecked = !isChecked
                    return@setOnCheckedChangeListener
                } else {
                    val map = mutableMapOf<String, String>()
                    val stringBuffer = StringBuffer()
                    stringBuffer.append("{")
                    stringBuffer.append("")
                    if (isChecked) {
                        stringBuffer.append("")
                    } else {
                        stringBuffer.append("")
                    }
                    stringBuffer.append("}")
                    map["switch_name"] = stringBuffer.toString()
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "",
                        map,
                        "快捷开关设置页-快捷开关点击"
                    )
                }
            }
            // Toasts are suppressed while the initial population is still running.
            if (!initialized) {
                if (isChecked) {
                    showToast("")
                } else {
                    showToast("")
                }
            }
            JZSS.onEvent(
                mActivity, "E3_shezhi_VIP_faxian",
                "我的-设置-会员功能功能-发现页"
            )
            // Copied to a local so the null check can smart-cast; the mutable property itself
            // cannot be smart-cast.
            val privilegeConfig = this.privilegeConfig
            // Saves only when the stored value differs from the new one, with checked mapping to 1
            // and unchecked to 0. For example, hideAdvertising 1 and a checked switch means no
            // save, which stops matching programmatic assignments from sending a request. Event
            // code 1 is passed along.
            if (privilegeConfig != null
                && privilegeConfig.hideAdvertising != if (isChecked) 1 else 0
            ) {
                this.privilegeConfig?.hideAdvertising = if (isChecked) 1 else 0
                savePrivilegeConfig(this.privilegeConfig!!, 1)
            }
        }

        // Same membership, toast and save flow as the ad switch, with VIP center source "21" and
        // event code 1.
        findViewById<SwitchCompat>(R.id.switch_find).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                val map = mutableMapOf<String, String>()
                val stringBuffer = StringBuffer()
                if (checkVipAccess("21")) {
                    stringBuffer.append("{")
                    stringBuffer.append("")
                    if (isChecked) {
                        stringBuffer.append("")
                    } else {
                        stringBuffer.append("")
                    }
                    stringBuffer.append("}")
                    map["switch_name"] = stringBuffer.toString()
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "",
                        map,
                        "快捷开关设置页-快捷开关点击"
                    )
                    findViewById<SwitchCompat>(R.id.switch_find).isChecked = !isChecked
                    return@setOnCheckedChangeListener
                } else {

                    stringBuffer.append("{")
                    stringBuffer.append("")
                    if (isChecked) {
                        stringBuffer.append("")
                    } else {
                        stringBuffer.append("")
                    }
                    stringBuffer.append("}")
                    map["switch_name"] = stringBuffer.toString()
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "",
                        map,
                        "快捷开关设置页-快捷开关点击"
                    )
                }
            }
            if (!initialized) {
                if (isChecked) {
                    showToast("")
                } else {
                    showToast("")
                }
            }
            // Writes the inverse of the switch into the app-wide isFindChangeOpen flag on every
            // change, including changes made by code.
            JZApp.isFindChangeOpen = !isChecked
            JZSS.onEvent(
                mActivity, "E3_shezhi_VIP_faxian",
                "我的-设置-会员功能功能-发现页"
            )
            val privilegeConfig = this.privilegeConfig
            if (privilegeConfig != null
                && privilegeConfig.hideAdvertising != if (isChecked) 1 else 0
            ) {
                this.privilegeConfig?.hideAdvertising = if (isChecked) 1 else 0
                savePrivilegeConfig(this.privilegeConfig!!, 1)
            }
        }

        // Same gated flow with VIP center source "11.1"; this setting uses event code 0.
        findViewById<SwitchCompat>(R.id.switch_splash).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                val map = mutableMapOf<String, String>()
                val stringBuffer = StringBuffer()
                if (checkVipAccess("11.1")) {
                    stringBuffer.append("{")
                    stringBuffer.append("关闭每日寄语:")
                    if (isChecked) {
                        stringBuffer.append("")
                    } else {
                        stringBuffer.append("")
                    }
                    stringBuffer.append("}")
                    map["switch_name"] = stringBuffer.toString()
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "",
                        map,
                        "快捷开关设置页-快捷开关点击"
                    )
                    findViewById<SwitchCompat>(R.id.switch_splash).isChecked = !isChecked
                    return@setOnCheckedChangeListener
                } else {
                    stringBuffer.append("{")
                    stringBuffer.append("关闭每日寄语:")
                    if (isChecked) {
                        stringBuffer.append("")
                    } else {
                        stringBuffer.append("")
                    }
                    stringBuffer.append("}")
                    map["switch_name"] = stringBuffer.toString()
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "",
                        map,
                        "快捷开关设置页-快捷开关点击"
                    )
                }
            }
            // Unchecked shows the enable-message toast and checked shows the disable one,
            // mirroring how the switch maps to skipLaunchPage.
            if (!initialized) {
                if (!isChecked) {
                    showToast("开启每日寄语")
                } else {
                    showToast("关闭每日寄语")
                }
            }
            JZSS.onEvent(
                mActivity, "E3_shezhi_VIP_jiyu",
                "我的-设置-会员功能-寄语"
            )
            val privilegeConfig = this.privilegeConfig
            // 这里本来就反的,因为界面上是'关闭启动页'
            if (privilegeConfig != null && privilegeConfig.skipLaunchPage != if (isChecked) 1 else 0) {
                // Checked stores 1 and unchecked stores 0, matching applyPrivilegeConfig, which
                // checks this switch unless skipLaunchPage is 0.
                this.privilegeConfig?.skipLaunchPage = if (isChecked) 1 else 0
                savePrivilegeConfig(this.privilegeConfig!!, 0)
            }
        }

        // Unlike the other privilege switches, this listener has no isPressed gate. Membership and
        // the category-flag check therefore also run for the changes made by applyPrivilegeConfig
        // and initCategoryAccount.
        findViewById<SwitchCompat>(R.id.switch_category).setOnCheckedChangeListener { buttonView, isChecked ->
            val map = mutableMapOf<String, String>()
            val stringBuffer = StringBuffer()
            if (JZApp.getCurrentUser().isVipUser) {
                stringBuffer.append("{")
                stringBuffer.append("切换成大类记账:")
                if (isChecked) {
                    stringBuffer.append("")
                } else {
                    stringBuffer.append("")
                }
                stringBuffer.append("}")
                map["switch_name"] = stringBuffer.toString()
                JZSS.onEvent(
                    JZApp.getAppContext(),
                    "",
                    map,
                    "快捷开关设置页-快捷开关点击"
                )
                // Requires categoryFlag 1, which autoClassifyCategories sets on success; otherwise
                // it toasts and unchecks. Unchecking re-enters this listener with false and takes
                // the same branch. Setting an already-unchecked switch to false fires no further
                // callback, so the re-entry ends there.
                if (JZApp.getCurrentUser().categoryFlag != 1) {
                    showToast("需先开启大小分类功能")
                    buttonView.isChecked = false
                    return@setOnCheckedChangeListener
                }
                if (!initialized) {
                    if (isChecked) {
                        showToast("开启大小类记账")
                    } else {
                        showToast("关闭大小类记账")
                    }
                }
                // Checking the switch writes categoryFlag 1 and saves the current user through
                // updateUser, which posts a UserUpdateEvent on success.
                if (isChecked) {
                    JZApp.getCurrentUser().categoryFlag = 1
                    updateUser(JZApp.getCurrentUser())
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "E3_shezhi_VIP_category_2",
                        "我的-设置-收支大小类管理-类别设置-切换成大类记账"
                    )
                }

                val privilegeConfig = this.privilegeConfig
                if (privilegeConfig != null
                    && privilegeConfig.currCategoryType != if (isChecked) 1 else 0
                ) {

                    this.privilegeConfig?.currCategoryType = if (isChecked) 1 else 0
                    // Event code 5 identifies the currCategoryType setting.
                    savePrivilegeConfig(this.privilegeConfig!!, 5)
                }
            } else {
                // Non-members: any change, pressed or not, is logged, opens the VIP center with
                // source "11.2" and unchecks the switch.
                stringBuffer.append("{")
                stringBuffer.append("切换成大类记账:")
                stringBuffer.append("")
                stringBuffer.append("}")
                map["switch_name"] = stringBuffer.toString()
                JZSS.onEvent(
                    JZApp.getAppContext(),
                    "",
                    map,
                    "快捷开关设置页-快捷开关点击"
                )
                startActivity(
                    VipCenterActivity.getStartIntent(
                        mActivity, "11.2"
                    )
                )
                buttonView.isChecked = false
                return@setOnCheckedChangeListener
            }
        }
        // Same gated flow with VIP center source "11.3"; the formType save uses event code 4.
        findViewById<SwitchCompat>(R.id.switch_form).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                val map = mutableMapOf<String, String>()
                val stringBuffer = StringBuffer()
                if (checkVipAccess("11.3")) {
                    stringBuffer.append("{")
                    stringBuffer.append("切换成简版报表:")
                    stringBuffer.append("")
                    stringBuffer.append("}")
                    map["switch_name"] = stringBuffer.toString()
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "",
                        map,
                        "快捷开关设置页-快捷开关点击"
                    )
                    findViewById<SwitchCompat>(R.id.switch_form).isChecked = !isChecked
                    return@setOnCheckedChangeListener
                } else {
                    stringBuffer.append("{")
                    stringBuffer.append("切换成简版报表:")
                    if (isChecked) {
                        stringBuffer.append("")
                    } else {
                        stringBuffer.append("")
                    }
                    stringBuffer.append("}")
                    map["switch_name"] = stringBuffer.toString()
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "",
                        map,
                        "快捷开关设置页-快捷开关点击"
                    )
                }
            }
            if (!initialized) {
                if (isChecked) {
                    showToast("开启简版报表")
                } else {
                    showToast("")
                }
            }
            val privilegeConfig = this.privilegeConfig
            if (privilegeConfig != null && privilegeConfig.formType != if (isChecked) 1 else 0) {
                this.privilegeConfig?.formType = if (isChecked) 1 else 0
                savePrivilegeConfig(this.privilegeConfig!!, 4)
            }
        }
        // Same gated flow with VIP center source "11.5"; the topicStick save uses event code 2.
        findViewById<SwitchCompat>(R.id.switch_topic).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                val map = mutableMapOf<String, String>()
                val stringBuffer = StringBuffer()
                if (checkVipAccess("11.5")) {
                    stringBuffer.append("{")
                    stringBuffer.append("社区评论自动置顶:")
                    stringBuffer.append("")
                    stringBuffer.append("}")
                    map["switch_name"] = stringBuffer.toString()
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "",
                        map,
                        "快捷开关设置页-快捷开关点击"
                    )
                    findViewById<SwitchCompat>(R.id.switch_topic).isChecked = !isChecked
                    return@setOnCheckedChangeListener
                } else {
                    stringBuffer.append("{")
                    stringBuffer.append("社区评论自动置顶:")
                    if (isChecked) {
                        stringBuffer.append("")
                    } else {
                        stringBuffer.append("")
                    }
                    stringBuffer.append("}")
                    map["switch_name"] = stringBuffer.toString()
                    JZSS.onEvent(
                        JZApp.getAppContext(),
                        "",
                        map,
                        "快捷开关设置页-快捷开关点击"
                    )
                }
            }
            if (!initialized) {
                if (isChecked) {
                    showToast("开启社区评论置顶")
                } else {
                    showToast("")
                }
            }
            val privilegeConfig = this.privilegeConfig
            if (privilegeConfig != null && privilegeConfig.topicStick != if (isChecked) 1 else 0) {
                this.privilegeConfig?.topicStick = if (isChecked) 1 else 0
                savePrivilegeConfig(this.privilegeConfig!!, 2)
            }
        }

        // A billStartDate of 0 means no start day has been chosen yet, which selects the first
        // label branch.
        val userSwitchData = JZApp.getUserSwitchDataForCurrentUser()
        if (userSwitchData.billStartDate == 0) {
            findViewById<TextView>(R.id.tv_bill_date).text = ""
        } else {
            findViewById<TextView>(R.id.tv_bill_date).text = "${userSwitchData.billStartDate}" + ""
        }
        // A click is logged, then stops for non-members, because checkVipAccess opens the VIP
        // center and yields true. After that it requires a network connection before opening the
        // day picker.
        findViewById<RelativeLayout>(R.id.rl_bill_date).setOnClickListener {
            val map = mutableMapOf<String, String>()
            map["switch_name"] = ""
            JZSS.onEvent(
                JZApp.getAppContext(),
                "",
                map,
                "快捷开关设置页-快捷开关点击"
            )

            checkVipAccess("") && return@setOnClickListener
            val userSwitchData = JZApp.getUserSwitchDataForCurrentUser()
            // The picker starts on the stored day, or on 1 when none is stored. For example,
            // billStartDate 0 gives 1 and billStartDate 15 gives 15.
            val curSelectDate = if (userSwitchData.billStartDate == 0) 1 else userSwitchData.billStartDate
            if (!Utility.isNetworkConnected(mActivity)) {
                this@QuickSwitchActivity.showToast("")
                return@setOnClickListener
            }
            JZSS.onEvent(JZApp.getAppContext(), "", "账单起始日弹窗曝光")
            DialogUtils.showSelectBillStartDialog(
                this@QuickSwitchActivity,
                curSelectDate,
                object : OnCallbackAny {
                    // The first callback argument, after the replace call, is parsed with toInt,
                    // which throws NumberFormatException if the text is not an integer.
                    override fun onCallback(ob: Any, obj: Any) {
                        val map = mutableMapOf<String, String>()
                        map["date"] = ob.toString();
                        JZSS.onEvent(JZApp.getAppContext(), "", map, "账单起始日弹窗-完成按钮点击");
                        var selectDate =
                            ob.toString().replace("", "", false).toInt()
                        // The request carries a fresh UserSwitchData with only billStartDate
                        // assigned. The label changes before the server answers.
                        val data = UserSwitchData()
                        findViewById<TextView>(R.id.tv_bill_date).text =
                            "$selectDate" + ""
                        data.billStartDate = selectDate
                        saveUserSwitch(data)
                        // loadAllBudgets blocks the current thread until all budgets for the
                        // current date are fetched. It runs right after saveUserSwitch starts its
                        // request, and the save's success handler reads mBudgets, which this call
                        // assigns.
                        loadAllBudgets()
                        return
                    }
                }
            )
        }

        setupColorSwitch()

        // 以下是 语音记账 千分符
        setupMicSwitch()
        setupVoiceAccountSwitch()
        setupThousandsSwitch()

        // 这个角标 展示了之后 就不会再出现
        if (TextUtils.isEmpty(
                PreferenceUtil.getSpData(
                    getContext(),
                    "SP_SETUP_VIP_NEW_1"
                )
            )
        ) {
            // The dot shows while the SP_SETUP_VIP_NEW_1 preference is empty; onBackPressed writes
            // it.
            findViewById<View>(R.id.bill_new_feature_dot).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.bill_new_feature_dot).visibility = View.GONE
        }
    }

    /**
     * Converts the data with fastjson and places it under switchMap in the common body map, then
     * sends the whole map as a JSON request body. Only an ok response stores the data app-wide and
     * posts a BillStartDateEvent. A non-ok response toasts its desc, and request errors go to
     * ignoreSetupError.
     */
    private fun saveUserSwitch(data: UserSwitchData) {
        try {
            val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
            val queryMap = JZApp.getBodyMap()
            // The toJSONString/parseObject round trip turns the data object into a fastjson JSON
            // object, which is a Map, before org.json wraps the outer map.
            queryMap["switchMap"] = com.alibaba.fastjson.JSON.parseObject(
                com.alibaba.fastjson.JSON.toJSONString(
                    data
                )
            )
            val body = RequestBody.create(JSON, JSONObject(queryMap).toString())
            JZApp.getJzNetApi().SaveUserSwitch(body)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe({
                    if (it.isResOk) {
                        JZApp.setUserSwitchData(data)
                        JZApp.getEBus().post(BillStartDateEvent())
                        // The budget dialog is offered only when at least one budget was loaded
                        // for the current date.
                        if (mBudgets.isNotEmpty()) {
                            showBudgetSettleDateDialog()
                        }
                    } else {
                        showToast(it.desc)
                    }
                }, { ignoreSetupError(it) })
        } catch (e: JSONException) {
            // Only failures while building the JSON body are caught here.
            e.printStackTrace()
        }
    }

    /**
     * Loads the account books with blockingGet before showing the dialog, so accountBooks is
     * always assigned when the positive button runs. The negative button only logs and leaves
     * budgets unchanged.
     */
    private fun showBudgetSettleDateDialog() {
        accountBooks = APIServiceManager.getInstance().booksTypeService
            .getUserAccountBooksInfo(mActivity, JZApp.getCurrentUserId())
            .blockingGet()

        JZAlertDialog(context).apply {
            setHeadTitle("月预算结算日")
            setMessage("月预算结算日是否同账单起始日变更？\n注：所有个人账本以及您为管理员的共享账本的月预算结算日都会一同变更")
            setPositiveButton("") { dialog, which ->
                val map = mutableMapOf<String, String>()
                map["title"] = ""
                JZSS.onEvent(JZApp.getAppContext(), "", map, "");
                // Rewrites month budgets for the eligible books, then dismisses.
                updateBudgetsForAccountBooks()
                dialog.dismiss()
            }
            setNegativeButton("") { dialog, which ->
                val map = mutableMapOf<String, String>()
                map["title"] = ""
                JZSS.onEvent(JZApp.getAppContext(), "", map, "");
            }
            show()
        }
    }

    /**
     * Includes every personal book, but only those shared books whose adminId equals the current
     * user, matching the dialog text. Each included book starts its own asynchronous budget load.
     * An empty book list shows a toast and does nothing else.
     */
    private fun updateBudgetsForAccountBooks() {
        if (accountBooks.isEmpty()) {
            showToast("")
            return
        }
        for (accountBookInfo in accountBooks) {
            if (accountBookInfo.isShareBook) {
                if (accountBookInfo.adminId != JZApp.getCurrentUserId()) {
                    continue
                }
            }
            loadBudgetsForBook(accountBookInfo)
        }
    }

    /**
     * Fetches the book's budgets for the current date and hands each non-null entry with type 1 to
     * addMonthBudget. Other types are left alone, and this subscription has no error consumer.
     */
    private fun loadBudgetsForBook(accountBookInfo: AccountBookInfo) {
        addDisposable(
            APIServiceManager.getInstance().budgetService
                .getBudgetWithDate(
                    this,
                    JZApp.getCurrentUser().getUserId(),
                    BooksType(accountBookInfo.bookId),
                    Date()
                )
                .compose(JZApp.workerSThreadChange<List<Budget>>())
                .subscribe(
                    { budgets ->
                        if (budgets != null) {
                            for (bd in budgets) {
                                if (bd == null) {
                                    continue
                                }
                                if (bd.type == 1) {
                                    addMonthBudget(accountBookInfo, bd)
                                }
                            }
                        }
                    }
                )
        )
    }

    /**
     * blockingGet makes the calling thread wait for the service. When called from the bill-day
     * callback, that is the thread delivering the picker result.
     */
    private fun loadAllBudgets() {
        this@QuickSwitchActivity.mBudgets =
            APIServiceManager.getInstance().budgetService
                .getBudgetWithDateAll(
                    this@QuickSwitchActivity,
                    JZApp.getCurrentUser().getUserId(),
                    Date()
                )
                .blockingGet()
    }

    /**
     * The stored colour choice is applied before the listener is attached, so that first
     * assignment does not fire it. Each later change toasts, logs, writes isColorOpen into the
     * current user's userExtra and saves it, posting a SyncOkEvent on success.
     */
    private fun setupColorSwitch() = with(findViewById<SwitchCompat>(R.id.switch_color)) {
        isChecked = JZApp.getCurrentUser().userExtra.isColorOpen
        setOnCheckedChangeListener { _, isChecked ->
            showToast(if (!isChecked) "变更为支出绿色收入红色" else "变更为支出红色收入绿色")
            val map = mutableMapOf<String, String>()
            val stringBuffer = StringBuffer()
            stringBuffer.append("{")
            stringBuffer.append("收支颜色开关:")
            if (isChecked) {
                stringBuffer.append("")
            } else {
                stringBuffer.append("")
            }
            stringBuffer.append("}")
            map["switch_name"] = stringBuffer.toString()
            JZSS.onEvent(
                mActivity,
                "",
                map,
                "快捷开关设置页-快捷开关点击"
            );
            val userExtra = JZApp.getCurrentUser().userExtra
            userExtra.isColorOpen = isChecked
            APIServiceManager.getInstance().userExtraService
                .updateUserExtra(this@QuickSwitchActivity.getContext(), userExtra)
                .compose(JZApp.workerSThreadChange<Int>())
                .subscribe(
                    { b -> JZApp.getEBus().post(SyncOkEvent(JZApp.getCurrentUser())) },
                    { throwable -> ignoreSaveError(throwable) }
                )
        }
    }


    /**
     * Same shape as setupColorSwitch but for isVoiceOpen. Success posts a UserUpdateEvent marked
     * with setIsVoiceOpenEvent(true), and errors go to ignoreUpdateError.
     */
    private fun setupMicSwitch() = with(findViewById<SwitchCompat>(R.id.switch_mic)) {
        isChecked = JZApp.getCurrentUser().userExtra.isVoiceOpen
        setOnCheckedChangeListener { _, isChecked ->
            showToast(if (isChecked) "开启语音记账" else "")
            val map = mutableMapOf<String, String>()
            val stringBuffer = StringBuffer()
            stringBuffer.append("{")
            stringBuffer.append("")
            if (isChecked) {
                stringBuffer.append("")
            } else {
                stringBuffer.append("")
            }
            stringBuffer.append("}")
            map["switch_name"] = stringBuffer.toString()
            JZSS.onEvent(
                JZApp.getAppContext(),
                "",
                map,
                "快捷开关设置页-快捷开关点击"
            );
            val userExtra = JZApp.getCurrentUser().userExtra
            userExtra.isVoiceOpen = isChecked
            APIServiceManager.getInstance().userExtraService
                .updateUserExtra(this@QuickSwitchActivity.getContext(), userExtra)
                .compose(JZApp.workerSThreadChange<Int>())
                .subscribe(
                    { b -> JZApp.getEBus().post(UserUpdateEvent(JZApp.getCurrentUser()).setIsVoiceOpenEvent(true)) },
                    { throwable -> ignoreUpdateError(throwable) }
                )
        }
    }

    /**
     * Backed by the SP_VOICE_ACCOUNT preference, which reads as true when missing; turning the
     * switch off needs confirmation.
     */
    private fun setupVoiceAccountSwitch() {
        voiceSwitch = findViewById(R.id.voice_account_switch)
        val voiceAccount = PreferenceUtil.getSpBoolean(mActivity, "SP_VOICE_ACCOUNT", true)
        voiceSwitch.isChecked = voiceAccount
        voiceSwitch.setOnCheckedChangeListener { _, isChecked ->
            val map = mutableMapOf<String, String>()
            val stringBuffer = StringBuffer()
            stringBuffer.append("{")
            stringBuffer.append("")
            if (isChecked) {
                stringBuffer.append("")
            } else {
                stringBuffer.append("")
            }
            stringBuffer.append("}")
            map["switch_name"] = stringBuffer.toString()
            JZSS.onEvent(
                JZApp.getAppContext(),
                "",
                map,
                "快捷开关设置页-快捷开关点击"
            );
            // Trace of turning it off while voiceCloseConfirmed is false. The switch is forced
            // back on, which re-enters the listener with true, keeps the flag false and writes
            // true. Then the dialog opens. Confirming sets the flag and unchecks the switch, and
            // that second off event writes false. Turning it on later clears the flag, so the next
            // off asks again.
            if (!isChecked) {
                if (voiceCloseConfirmed) {
                    PreferenceUtil.setSpBoolean(
                        mActivity,
                        "SP_VOICE_ACCOUNT",
                        false
                    )
                } else {
                    voiceSwitch.isChecked = true
                    showVoiceCloseDialog()
                }
            } else {
                voiceCloseConfirmed = false
                // The switch is already checked here, so this assignment fires no further
                // callback.
                voiceSwitch.isChecked = true
                PreferenceUtil.setSpBoolean(
                    mActivity,
                    "SP_VOICE_ACCOUNT",
                    true
                )
            }

        }
    }



    /**
     * Backed by the SP_THOUSANDS_SEPARATOR preference, which reads as false when missing. Each
     * change writes the preference first, then posts SyncOkEvent so other screens can react, then
     * logs.
     */
    private fun setupThousandsSwitch() {
        findViewById<SwitchCompat>(R.id.thousands_separator_switch).apply {
            val spBoolean =
                PreferenceUtil.getSpBoolean(
                    this@QuickSwitchActivity.getContext(),
                    "SP_THOUSANDS_SEPARATOR",
                    false
                )
            isChecked = spBoolean
            setOnCheckedChangeListener { buttonView, isChecked ->
                buttonView.isChecked = isChecked
                PreferenceUtil.setSpBoolean(
                    this@QuickSwitchActivity.getContext(),
                    "SP_THOUSANDS_SEPARATOR",
                    isChecked
                )
                JZApp.getEBus().post(SyncOkEvent(JZApp.getCurrentUser()))
                val map = mutableMapOf<String, String>()
                val stringBuffer = StringBuffer()
                stringBuffer.append("{")
                stringBuffer.append("")
                if (isChecked) {
                    stringBuffer.append("")
                } else {
                    stringBuffer.append("")
                }
                stringBuffer.append("}")
                map["switch_name"] = stringBuffer.toString()
                JZSS.onEvent(
                    JZApp.getAppContext(),
                    "",
                    map,
                    "快捷开关设置页-快捷开关点击"
                );
            }
        }
    }

    /**
     * The negative button has no listener, so cancelling leaves the switch on and the preference
     * at true.
     */
    private fun showVoiceCloseDialog() {
        JZAlertDialog2(this)
            .setDialogTitle("")
            .setMessage("关闭后，语音记账的首页和流水详情不会显示录音，无法再次回放录音。若开启保留，可长按单独删除流水中的录音，方便回放对账。")
            .setPositiveButton("") { dialog, which ->
                voiceCloseConfirmed = true
                voiceSwitch.isChecked = false
                dialog.dismiss()
            }
            .setNegativeButton("", null)
            .show()
    }

    /**
     * For non-members the passed config is replaced by a new default one, so their switches always
     * reflect defaults whatever the server holds.
     */
    private fun applyPrivilegeConfig(defaultConfig: PrivilegeConfig?) {
        var defaultConfig = defaultConfig
        if (JZApp.getCurrentUser().isVipUser.not()) {
            defaultConfig = PrivilegeConfig(JZApp.getCurrentUserId())
        }
        // Splash and find are checked unless their stored value is exactly 0, so a null config
        // checks both. Form and topic need exactly 1.
        findViewById<SwitchCompat>(R.id.switch_splash)
            .isChecked = !(defaultConfig != null && defaultConfig.skipLaunchPage == 0)
        findViewById<SwitchCompat>(R.id.switch_find)
            .isChecked = !(defaultConfig != null && defaultConfig.hideAdvertising == 0)
        findViewById<SwitchCompat>(R.id.switch_form).isChecked =
            defaultConfig != null && defaultConfig.formType == 1
        findViewById<SwitchCompat>(R.id.switch_topic).isChecked =
            defaultConfig != null && defaultConfig.topicStick == 1
        val isCategory =
            defaultConfig != null && defaultConfig.currCategoryType == 1
        // The category switch needs both categoryFlag 1 on the user and currCategoryType 1 in the
        // config.
        findViewById<SwitchCompat>(R.id.switch_category).isChecked =
            JZApp.getCurrentUser().categoryFlag == 1 && isCategory

        findViewById<SwitchCompat>(R.id.switch_splash).visibility = View.VISIBLE
        findViewById<SwitchCompat>(R.id.switch_find).visibility = View.VISIBLE
        findViewById<SwitchCompat>(R.id.switch_topic).visibility = View.VISIBLE
        findViewById<SwitchCompat>(R.id.switch_category).visibility = View.VISIBLE

        // Cleared only after all the assignments above, so the listener runs they caused skipped
        // their toasts.
        initialized = false
    }

    /**
     * Shows a loading dialog, sends the config and, on success, posts
     * PrivilegeConfigChangeEvent(i). Here i is the setting code each listener passes: 0 splash, 1
     * ad and find, 2 topic, 4 form, 5 category. The loading dialog is dismissed on both success
     * and error. Only subscribeOn is applied, so the callbacks run on the thread that completes
     * the request.
     */
    private fun savePrivilegeConfig(config: PrivilegeConfig, i: Int) {
        showDialog()
        APIServiceManager.getInstance().privilegeConfigService
            .changePrivilegeConfig(this, JZApp.getCurrentUserId(), config)
            .subscribeOn(JZApp.workerScheduler())
            .subscribe({
                JZApp.getEBus().post(PrivilegeConfigChangeEvent(i))
                dismissDialog()
            }, { dismissDialog() })
    }

    /**
     * The result is inverted. It returns true when the user is not a member, after opening the VIP
     * center with p as its source; members get false and nothing opens. Callers treat true as a
     * signal to stop.
     */
    private fun checkVipAccess(p: String): Boolean {
        if (!JZApp.getCurrentUser().isVipUser) {
            startActivity(VipCenterActivity.getStartIntent(mActivity, p))
            return true
        }
        return false
    }

    /**
     * Asks the service to auto-classify categories behind a loading dialog. A result above 0 or
     * exactly -1 sets categoryFlag to 1, saves the user and refreshes the category switch through
     * initCategoryAccount. A result of 0 or any other negative changes nothing; for example, 3 and
     * -1 enable it, while -2 does not. The dialog is dismissed on success and on error.
     */
    private fun autoClassifyCategories() {
        showDialog()
        APIServiceManager.getInstance().parentCategoryService
            .autoClassifyCategory(this@QuickSwitchActivity, JZApp.getCurrentUserId())
            .compose(JZApp.workerSThreadChange<Int>())
            .subscribe(
                { num ->
                    dismissDialog()
                    if (num > 0) {
                        val user = JZApp.getCurrentUser()
                        user.categoryFlag = 1
                        updateUser(user)
                        initCategoryAccount()
                    } else if (num == -1) {
                        val user = JZApp.getCurrentUser()
                        user.categoryFlag = 1
                        updateUser(user)
                        initCategoryAccount()
                    }
                },
                {
                    log.e("autoClassifyCategory failed ", it)
                    dismissDialog()
                })

    }

    /**
     * Members: reloads the privilege config and replaces privilegeConfig. A missing config
     * unchecks the switch and installs a new default, so later category saves have an object.
     * Non-members: the switch is unchecked. Each assignment can fire the category listener, which
     * has no press gate.
     */
    private fun initCategoryAccount() {
        if (JZApp.getCurrentUser().isVipUser) {
            addDisposable(
                APIServiceManager.getInstance().privilegeConfigService
                    .getUserPrivilegeConfig(this@QuickSwitchActivity, JZApp.getCurrentUserId())
                    .compose(JZApp.workerSIOThreadChange<Optional<PrivilegeConfig>>())
                    .subscribe({ op ->
                        privilegeConfig = op.opGet()
                        if (privilegeConfig == null) {
                            findViewById<SwitchCompat>(R.id.switch_category).isChecked =
                                false
                            privilegeConfig = PrivilegeConfig(JZApp.getCurrentUserId())
                        } else {
                            // The !! is needed because privilegeConfig is a mutable property; the
                            // else branch is reached only after the null check above.
                            val isCategory = privilegeConfig!!.currCategoryType == 1

                            findViewById<SwitchCompat>(R.id.switch_category).isChecked =
                                JZApp.getCurrentUser().categoryFlag == 1 && isCategory
                        }
                    }) { ignoreLoadError(it) }
            )
        } else {
            findViewById<SwitchCompat>(R.id.switch_category).isChecked = false
        }

    }

    /**
     * Saves the user on the worker scheduler and posts a UserUpdateEvent on success; there is no
     * error consumer.
     */
    private fun updateUser(user: User) {
        APIServiceManager.getInstance().userService
            .updateUser(applicationContext, user)
            .subscribeOn(JZApp.workerScheduler())
            .subscribe { b ->
                JZApp.getEBus().post(UserUpdateEvent(user))
            }
    }

    /**
     * Builds a member-only prompt. The coupon label is shown only when the user has coupons in
     * use, and it carries the amount of the ticket chosen by getMaxCouponTicket. Cancel just
     * dismisses; the open button starts the VIP center with source "25".
     */
    private fun showUserLimitDialog() {
        val dialog = Dialog(this, R.style.dialog2)
        dialog.setContentView(R.layout.dialog_normal_user_limit)
        val title = dialog.findViewById<TextView>(R.id.title)
        val tvFloat = dialog.findViewById<TextView>(R.id.tvFloat)
        if (JZApp.getUserCoupon().use.size > 0) {
            tvFloat.visibility = View.VISIBLE
            val maxCouponTicket = getMaxCouponTicket(JZApp.getUserCoupon().use)
            // The !! assumes getMaxCouponTicket returns a ticket whenever the use list is
            // non-empty.
            tvFloat.text = "" + maxCouponTicket!!.amount + ""
        } else {
            tvFloat.visibility = View.GONE
        }
        title.text = "此功能仅对会员用户开放哦"
        var message = dialog.findViewById<TextView>(R.id.message)
        message.text = Utility.getEmphasizeText(this, "", "", Utility.parseColor(""))


        dialog.findViewById<View>(R.id.cancel).setOnClickListener { v -> dialog.dismiss() }
        dialog.findViewById<View>(R.id.open_vip).setOnClickListener { v ->
            val startIntent = VipCenterActivity.getStartIntent(this@QuickSwitchActivity, "25")
            startActivity(startIntent)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Edits bd in place. It sets the start and end of the current bill period and operationType 1,
     * then saves it. It returns without saving when no period is available, and it needs at least
     * two dates in the result.
     */
    private fun addMonthBudget(accountBookInfo: AccountBookInfo, bd: Budget) {
        val dates = Date().getBillStartDateStartEnd()
        if (dates == null || dates.isEmpty()) return
        val mBudget = bd
        mBudget.startDate = dates[0]
        mBudget.endDate = dates[1]
        mBudget.operationType = 1
        // A shared book's budget that has no booksType gets one built from the book info, the
        // current user and the current time.
        if (accountBookInfo.isShareBook && mBudget.booksType == null) {
            mBudget.booksType = BooksType(
                accountBookInfo.bookId,
                accountBookInfo.bookName,
                accountBookInfo.bookColor,
                accountBookInfo.bookOrder,
                JZApp.getCurrentUser().userId,
                Date(),
                0,
                1,
                "",
                accountBookInfo.parentType
            )
        }
        addDisposable(
            APIServiceManager.getInstance().budgetService
                .addOrModifyBudget(applicationContext, mBudget)
                .compose(JZApp.workerSThreadChange<Int>())
                .subscribe(
                    { integer ->
                        if (integer <= 0) {
                            showToast("")
                        } else {
                            JZApp.getEBus().post(BudgetChangeEvent(1, mBudget.budgetId))
                        }
                    }
                ) { throwable -> showToast("") }
        )
    }

    /**
     * Writing "1" under SP_SETUP_VIP_NEW_1 keeps the new-feature dot hidden on later visits, since
     * setupSwitches shows it only while that value is empty.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // 这个角标 展示了之后 就不会再出现
        PreferenceUtil.setSpData(getContext(), "SP_SETUP_VIP_NEW_1", "1")
        JZApp.getEBus().post(HasSeenNewVipFeaturesEvent())
    }
    /**
     * This handler and the three below it have empty bodies, so any error routed to them ends the
     * stream with no message or state change.
     */
    private fun ignoreSetupError(e: Throwable) {
    }

    private fun ignoreSaveError(e: Throwable) {
    }

    private fun ignoreUpdateError(e: Throwable) {
    }

    private fun ignoreLoadError(e: Throwable) {
    }
}
