/*
 * Builds a function-center screen from a bundled JSON file that describes three sections. Each
 * section fills its own list, adapter and five-column grid, and every tapped entry goes to
 * handleCategoryClick, which routes it by its jump URL to a page, login, sync, the app store or an
 * embedded voice panel. The voice fragment is added hidden in onCreate and only shown or hidden
 * afterwards. Sync results come back over the app event bus and close the dialog that the sync
 * entry opened. DynamicUtil's check callback can later trim the data-set list and push it back
 * into its adapter.
 */
package com.lormevio.accounting.jz.setup

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.fastjson.JSON
import com.lormevio.accounting.R
import com.lormevio.accounting.adapter.FunctionitemAdapter
import com.lormevio.accounting.busEvents.SyncFailedEvent
import com.lormevio.accounting.busEvents.SyncOkEvent
import com.lormevio.accounting.course.utils.Utils
import com.lormevio.accounting.course.utils.initLinearGrid
import com.lormevio.accounting.course.utils.isLockedAccount
import com.lormevio.accounting.data.FunctionCenterData
import com.lormevio.accounting.dialogs.JZAlertDialog
import com.lormevio.accounting.jz.AccountFragment
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.BooksParentListActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.jz.autoAccount.AutoAccountConfigActivity
import com.lormevio.accounting.jz.vip.VipBenefitActivity
import com.lormevio.accounting.jz.vip.VipCenterActivity
import com.lormevio.accounting.jz.voice.VoiceFragment
import com.lormevio.accounting.net.NetRes
import com.lormevio.accounting.net.data.StartAdData
import com.lormevio.accounting.sync.SyncService
import com.lormevio.accounting.utils.JZSS
import com.lormevio.accounting.utils.ToastCompat
import com.lormevio.accounting.utils.Utility
import com.lormevio.accounting.vm.annotation.AdShield
import com.lormevio.accounting.vm.annotation.DynamicUtil
import com.lormevio.accounting.vm.login.LoginHelp
import com.paul623.wdsyncer.utils.DAVPermUtils
import com.zfdang.multiple_images_selector.utilities.FileUtils
import com.zhy.changeskin.SkinManager

import java.util.HashMap

/**
 * Filename: AccountSceneActivity
 * Description:  功能中心 页面
 */
@AdShield(shildKey = "shildDavClbk", value = true)
class AccountSceneActivity : BaseActivity(), DynamicUtil.ShiledCallBack {
    /**
     * One adapter per section; all three are built in initRecyclerViews with the same click
     * handler.
     */
    var mineToolAdapter: FunctionitemAdapter? = null
    var dataSetAdapter: FunctionitemAdapter? = null
    var otherToolAdapter: FunctionitemAdapter? = null
    /**
     * Mutable copies of the parsed section items; check() may remove entries from dataSetmlist
     * after the grids are filled.
     */
    var mineToolmlist: ArrayList<FunctionCenterData.item.Category>? = null
    var dataSetmlist: ArrayList<FunctionCenterData.item.Category>? = null
    var otherToolmlist: ArrayList<FunctionCenterData.item.Category>? = null
    /**
     * Set by onAddBeansResult after a successful rating reward and cleared in onResume, so the
     * toast appears once when the user comes back to this screen.
     */
    private var rewardPending = false
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_scene)
        JZSS.onEvent(JZApp.getAppContext(), "gnzxy_imp", "功能中心页曝光")
        // The parsed data must exist before the lists are filled, and the lists must be filled
        // before initRecyclerViews hands them to the adapters.
        val mockDatas = FileUtils.getJson("mock_function.json", JZApp.getAppContext())
        val data: FunctionCenterData = JSON.parseObject(mockDatas, FunctionCenterData::class.java)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar?)
        (findViewById<View>(R.id.toolbar_title) as TextView?)!!.text = "功能中心"
        // Each section's items are added to a new ArrayList, so a later removeAt in check()
        // changes only these lists, not the parsed object.
        mineToolmlist = ArrayList()
        mineToolmlist!!.addAll(data.mineTool.items)
        dataSetmlist = ArrayList()
        dataSetmlist!!.addAll(data.dataSet.items)
        otherToolmlist = ArrayList()
        otherToolmlist!!.addAll(data.other.items)
        (findViewById<View>(R.id.tv_title_minetool) as TextView?)!!.text = data.mineTool.title
        (findViewById<View>(R.id.tv_title_dataset) as TextView?)!!.text = data.dataSet.title
        (findViewById<View>(R.id.tv_title_other) as TextView?)!!.text = data.other.title
        // Order matters: the grids need the filled lists, and DynamicUtil.bind comes after them
        // because check() dereferences dataSetmlist with !!.
        initRecyclerViews()
        initVoiceFragment()
        updateSectionBackgrounds()
        DynamicUtil.bind(this, this)
        val activity = this
        // Only sync result events are acted on; any other bus event passes through handleSyncEvent
        // with no effect.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe { o: Any? -> handleSyncEvent(activity, o) })
    }

    /**
     * Closes the progress dialog opened by the syncData branch and shows a two-second toast for
     * success or failure.
     */
    private fun handleSyncEvent(activity: AccountSceneActivity, o: Any?) {
        if (o is SyncOkEvent) {
            activity.dismissDialog()
            ToastCompat.showCustomTimeToast(activity, 2000, "同步成功！")
        } else if (o is SyncFailedEvent) {
            activity.dismissDialog()
            ToastCompat.showCustomTimeToast(activity, 2000, "同步失败！")
        }
    }

    private fun initRecyclerViews() {
        val context: Context = this

        // All three adapters share handleCategoryClick, so routing depends only on the tapped
        // item's jumpurl.
        mineToolAdapter = FunctionitemAdapter(context) { handleCategoryClick(it) }
        dataSetAdapter = FunctionitemAdapter(context) { handleCategoryClick(it) }
        otherToolAdapter = FunctionitemAdapter(context) { handleCategoryClick(it) }

        findViewById<RecyclerView>(R.id.mRecyclerView1)?.let {
            it.initLinearGrid(context, mineToolAdapter, 5)
        }
        // Change animations are turned off so an item update redraws in place instead of
        // cross-fading.
        findViewById<RecyclerView>(R.id.mRecyclerView1)?.setHasFixedSize(false)
        (findViewById<RecyclerView>(R.id.mRecyclerView1)?.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // Data is added only after the grid is set up with this adapter.
        mineToolAdapter?.addData(mineToolmlist)

        findViewById<RecyclerView>(R.id.mRecyclerView2)?.let {
            it.initLinearGrid(context, dataSetAdapter, 5)
        }
        findViewById<RecyclerView>(R.id.mRecyclerView2)?.setHasFixedSize(false)
        (findViewById<RecyclerView>(R.id.mRecyclerView2)?.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        dataSetAdapter?.addData(dataSetmlist)

        findViewById<RecyclerView>(R.id.mRecyclerView3)?.let {
            it.initLinearGrid(context, otherToolAdapter, 5)
        }
        findViewById<RecyclerView>(R.id.mRecyclerView3)?.setHasFixedSize(false)
        (findViewById<RecyclerView>(R.id.mRecyclerView3)?.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        otherToolAdapter?.addData(otherToolmlist)
    }

    /**
     * Logs the tapped title, then matches jumpurl by exact string equality; a URL with a different
     * query or spelling falls to the else branch.
     */
    private fun handleCategoryClick(category: FunctionCenterData.item.Category) {
        val data: MutableMap<String, String> = HashMap()
        data["title"] = category.title
        JZSS.onEvent(JZApp.getAppContext(), "gnzxy_gnrk_click", data, "功能中心页功能入口点击")

        when (category.jumpurl) {
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.DayChargeActivity",
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.SuggestActivity",
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.setup.QuickSwitchActivity",
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.FishChoiceActivity",
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.AboutUsActivity",
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.HelpAndFeedbackActivity",
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.setup.DataCleanActivity",
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.ChangeTextSizeActivity",
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.setup.DataInportActivity",
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.setup.FormActivity",
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.LovePraiseActivity",
            -> {
                // These listed pages open through the scheme helper with isNeedlogin set to false;
                // the else branch leaves that field at its default.
                val bean = StartAdData.ToolBean()
                bean.url = category.jumpurl
                bean.isNeedlogin = false
                Utility.jumpPageByScheme(this, bean)
            }
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.vip.VipBenefitActivity" -> {
                JZSS.onEvent(c, "E3_shezhi_VIP_fuli", "我的-设置-会员功能-会员福利")
                // requireVip returns true after it has already opened the VIP center with source
                // "11.4", so the return stops the benefit page from opening too.
                if (requireVip("11.4")) {
                    return
                }
                startActivity(VipBenefitActivity.getStartIntent(this))
            }
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.autoAccount.AutoAccountConfigActivity" -> {
                // Shared books cannot use recurring bookkeeping, so the user gets a toast and no
                // page opens.
                if (JZApp.getCurrentUser().userExtra.isShareBook) {
                    showToast("共享账本暂无法设置周期记账")
                    return
                }
                startActivity(Intent(context, AutoAccountConfigActivity::class.java))
            }
            "five_star_comment" -> {
                // If no app handles the market intent, startActivity throws and the catch shows a
                // toast, so the reward request is sent only after the store has opened.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=" + "com.jz.belnorex")
                    startActivity(intent)
                    // Type "3" does not toast right away; on success onAddBeansResult sets
                    // rewardPending, which onResume shows.
                    addBeansForType("3")
                    return
                } catch (e: java.lang.Exception) {
                    Toast.makeText(context, "未安装应用市场!", Toast.LENGTH_SHORT).show()
                }
            }
            "VoiceFragment" -> {
                // The voice entry checks three things in turn: a registered user, then an unlocked
                // current book, then microphone permission.
                if (!JZApp.getCurrentUser().isUserRegistered) {
                    LoginHelp.getInstance().checkLogin(this)
                    return
                }
                if (isLockedAccount(JZApp.getCurrentUser().userExtra.accountBook.booksId)) {
                    showToast("当前账本未解锁，无法操作")
                    return
                }
                startVoiceWithPermission()
            }
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.BooksParentListActivity?PARAM_IS_SHARE=false" -> startActivity(BooksParentListActivity.getStartIntent(this, -1, false, false))
            "jz://com.lormevio.accounting/com.lormevio.accounting.jz.BooksParentListActivity?PARAM_IS_SHARE=true" -> startActivity(BooksParentListActivity.getStartIntent(context, -1, true, false))
            "syncData" -> {
                // Continues only when Utils.isFastDoubleClick() returns true; otherwise the tap is
                // ignored.
                if (!Utils.isFastDoubleClick()) {
                    return
                }
                if (!JZApp.getCurrentUser().isUserRegistered) {
                    val activity = this
                    JZAlertDialog(context)
                        .setMessage("登录后才可同步数据哦")
                        .setPositiveButton("登录") { di: DialogInterface, i: Int -> onLoginDialogConfirm(activity, di, i) }
                        .setNegativeButton("暂不同步", null).show()
                    return
                }
                // A sync already in progress causes an early return, so no second sync or dialog
                // is started.
                if (JZApp.getConfigData().isSync) {
                    return
                }
                // The dialog shown next stays up until handleSyncEvent receives the ok or failed
                // event.
                SyncService.startCheckAndSync(context, true, JZApp.getCurrentUser().userId)
                showDialog("数据同步中～")
            }
            else -> {
                val bean = StartAdData.ToolBean()
                bean.url = category.jumpurl
                Utility.jumpPageByScheme(this, bean)
            }
        }
    }

    /**
     * Opens the login flow through LoginHelp with the activity's context.
     */
    private fun onLoginDialogConfirm(activity: AccountSceneActivity, di: DialogInterface, i: Int) {
        LoginHelp.getInstance().checkLogin(activity.context, 0, true)
    }

    /**
     * Shows the deferred rating reward once, then clears the flag so later resumes stay silent.
     */
    override fun onResume() {
        super.onResume()
        if (rewardPending) {
            showToast("好评成功 +2天")
            rewardPending = false
        }
    }

    /**
     * The section backgrounds are reapplied after every skin change.
     */
    override fun onSkinChanged(cleanBeforeChange: Boolean) {
        super.onSkinChanged(cleanBeforeChange)
        updateSectionBackgrounds()
    }

    /**
     * With a plugin skin active, the three section backgrounds are cleared; otherwise each gets
     * the white rounded-corner shape.
     */
    private fun updateSectionBackgrounds() {
        val isPlugin = SkinManager.getInstance().isUsePlugin
        if (isPlugin) {
            (findViewById<View>(R.id.ll_tool) as LinearLayout?)!!.background = null
            (findViewById<View>(R.id.ll_data_set) as LinearLayout?)!!.background = null
            (findViewById<View>(R.id.ll_other) as LinearLayout?)!!.background = null
        } else {
            (findViewById<View>(R.id.ll_tool) as LinearLayout?)!!.background = resources.getDrawable(R.drawable.shape_8corner_white_bg)
            (findViewById<View>(R.id.ll_data_set) as LinearLayout?)!!.background = resources.getDrawable(R.drawable.shape_8corner_white_bg)
            (findViewById<View>(R.id.ll_other) as LinearLayout?)!!.background = resources.getDrawable(R.drawable.shape_8corner_white_bg)
        }
    }

    /**
     * Asks the server to add beans for reward type s; the result is handled on the thread chosen
     * by workerSIOThreadChange.
     */
    private fun addBeansForType(s: String) {
        val activity = this
        addDisposable(JZApp.getJzNetApi().addBeans(JZApp.getCurrentUser().userId, s)
            .compose(JZApp.workerSIOThreadChange()).subscribe { res: NetRes<*> -> onAddBeansResult(s, activity, res) })
    }

    /**
     * Type "2" toasts right away, and any other type (such as "3" from rating) defers to onResume;
     * a response that is not ok does nothing.
     */
    private fun onAddBeansResult(itype: String, activity: AccountSceneActivity, res: NetRes<*>) {
        if (res.isResOk) {
            if ("2" == itype) activity.showToast("分享成功 +2天") else {
                activity.rewardPending = true
            }
        }
    }

    /**
     * Returns true when the user is not VIP and has been sent to the VIP center with source s; the
     * caller must then stop.
     */
    private fun requireVip(s: String): Boolean {
        if (!JZApp.getCurrentUser().isVipUser) {
            startActivity(VipCenterActivity.getStartIntent(c, s))
            return true
        }
        return false
    }

    private var voiceFragment: VoiceFragment? = null
    /**
     * Adds the fragment once, hidden, with a synchronous commit, so it is attached before any tap
     * can reach onPrepareVoice.
     */
    private fun initVoiceFragment() {
        if (voiceFragment == null) {
            voiceFragment = VoiceFragment()
            supportFragmentManager.beginTransaction().add(R.id.voice_mask_container, voiceFragment!!, VoiceFragment::class.java.simpleName).hide(voiceFragment!!).commitNowAllowingStateLoss()
        }
    }

    /**
     * If permission is already held, the panel opens at once; otherwise a dialog asks first, and
     * choosing not to allow does nothing.
     */
    private fun startVoiceWithPermission() {
        if (DAVPermUtils.checkHasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            onPrepareVoice()
            return
        }
        val activity = this
        JZAlertDialog(context).setMessage("语音识别需要录音权限哦，是否开启权限？")
            .setPositiveButton("允许") { di: DialogInterface, i: Int -> onRecordPermissionConfirm(activity, di, i) }
            .setNegativeButton("不允许", null).show()
    }

    /**
     * Requests the permission; only a grant opens the panel, and a denial is silently ignored.
     */
    private fun onRecordPermissionConfirm(activity: AccountSceneActivity, di: DialogInterface, i: Int) {
        DAVPermUtils.getInstance()
                .checkPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO),
                        object : DAVPermUtils.IPermissionsResult {
                            override fun passPermissions() {
                                activity.onPrepareVoice()
                            }

                            override fun forbidPermissions() {}
                        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to DAVPermUtils so its passPermissions or forbidPermissions callback
        // runs.
        DAVPermUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * 打开语音记账页面
     */
    fun onPrepareVoice() {
        // Nothing happens if the fragment was never created.
        if (null == voiceFragment) {
            return
        }
        // The panel slides in from the bottom only when hidden, but enterVoiceFragment(true) runs
        // on every call.
        if (!voiceFragment!!.isVisible) {
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
                .show(voiceFragment!!).commitNow()
        }
        voiceFragment!!.enterVoiceFragment(true)
    }

    /**
     * When the voice panel is visible, back closes the panel instead of the activity.
     */
    override fun onBackPressed() {
        if (voiceFragment != null) {
            if (voiceFragment!!.isVisible) {
                hideVoiceFragment()
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Hides the panel with the bottom animation, then tells the fragment it has exited.
     */
    private fun hideVoiceFragment() {
        if (null == voiceFragment) {
            return
        }
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
            .hide(voiceFragment!!).commitNowAllowingStateLoss()
        voiceFragment!!.exitVoiceFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Masking keeps the low 16 bits, so request code 273 matches even when the request was
        // started from a fragment whose index sits in the upper bits.
        if ((requestCode and 0xffff) == 273 && resultCode == Activity.RESULT_OK) {
            if (voiceFragment != null) {
                if (voiceFragment!!.isVisible) {
                    hideVoiceFragment()
                }
            }
            // Forwards the result to the first AccountFragment found with code 273; if none is
            // attached, the result is dropped.
            var home: AccountFragment? = null
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is AccountFragment) {
                    home = fragment
                    break
                }
            }
            if (null == home) return
            home.onActivityResult(273, resultCode, data)
            return
        }
    }

    /**
     * DynamicUtil callback; only isSet is acted on, and isShiled is not read.
     */
    override fun check(isShiled: Boolean, isSet: Boolean) {
        if (isSet) {
            var i = 0
            // Removes the first entry with the matching title; for example, a match at index 2
            // means removeAt(2). The break stops iteration right after the list changes.
            for (meta in dataSetmlist!!) {
                if (meta.title == "网盘备份") {
                    Log.d("DevLog", "01***********index:" + i)
                    dataSetmlist!!.removeAt(i)
                    break
                }
                Log.d("DevLog", "02**********index:" + i)
                i++
            }
            if (null == dataSetAdapter) return
            // Hands the trimmed list to the adapter; this is skipped if the adapter does not exist
            // yet.
            dataSetAdapter!!.setTrueData(dataSetmlist)
        }
    }
}
