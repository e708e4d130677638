/*
 * Shows the membership data-recovery screen. It fetches the cloud backup list, enables its submit
 * button only when that list is non-empty, and on click walks a storage-permission path before
 * opening BackHistoryDialog with the fetched list. On API 30 and above, all-files access is
 * checked first and may be requested through the system settings screen, whose return is handled
 * in onActivityResult; on API 23–29, read and write storage permissions are checked or requested
 * through a dialog. Restore progress is shown by showRestoreLoading. The outcome arrives as a
 * DataRestoreEvent on the app event bus, which closes that loading dialog and reports success or
 * failure.
 */
package com.lormevio.accounting.jz.vip

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.lormevio.accounting.R
import com.lormevio.accounting.busEvents.DataRestoreEvent
import com.lormevio.accounting.busEvents.JsEvent
import com.lormevio.accounting.dialogs.BackHistoryDialog
import com.lormevio.accounting.dialogs.JZAlertDialog
import com.lormevio.accounting.dialogs.JZAlertDialog2
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.net.NetRes
import com.lormevio.accounting.net.data.CredentialArray
import com.lormevio.accounting.net.data.CredentialResult
import com.belnorex.yyad.widget.XGifView
import com.lormevio.accounting.utils.JZSS
import com.jz.base_api.TextToolUtil
import com.paul623.wdsyncer.utils.DAVPermUtils
import com.paul623.wdsyncer.utils.DavFileDirCreate

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * 会员数据恢复页
 */
class VipDataTxRecoverActivity : BaseActivity() {
    /**
     * Backup records from the last successful list load; null until then, and passed as is to
     * BackHistoryDialog.
     */
    var dates: MutableList<CredentialResult>? = null
    /**
     * Request code matched in onActivityResult to recognise the return from the all-files access
     * settings screen.
     */
    private val manageStorageRequestCode = 4132

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_data_recover_tx)
        setSupportActionBar(findViewById<Toolbar>(com.jz.belnorex.R.id.toolbar))
        setToolbarTitleCenter2(findViewById<Toolbar>(com.jz.belnorex.R.id.toolbar))

        TextToolUtil.getBuilder(this)
            .append("3.数据备份")
            .setForegroundColor(resources.getColor(R.color.skin_color_text_primary))
            .append("会保存近30天内，最高30条备份记录")
            .setForegroundColor(this.resources.getColor(R.color.red_F53F3F))
            .append("，同一账号1个设备使用，即可保存30天备份。同一账号2个设备使用，即可保存15天备份，以此类推。")
            .into(findViewById(R.id.tv_back_detail))


        TextToolUtil.getBuilder(this)
            .append("4.备份文件储存在云端，")
            .setForegroundColor(resources.getColor(R.color.skin_color_text_primary))
            .append("除注销或格式化有鱼账号外")
            .setForegroundColor(this.resources.getColor(R.color.red_F53F3F))
            .append("，任何操作都不会删除备份，可放心操作。")
            .into(findViewById(R.id.tv_back_detail_last))


        // VIP types 0 and 1 show the benefit banner that links to the VIP center; any other type
        // hides it.
        val currentType = JZApp.getCurrentUser().userVipType
        when (currentType) {
            0 -> findViewById<ImageView>(R.id.vip_benefit_desc).visibility =
                View.VISIBLE
            1 -> findViewById<ImageView>(R.id.vip_benefit_desc).visibility =
                View.VISIBLE
            else -> findViewById<ImageView>(R.id.vip_benefit_desc).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.vip_benefit_desc).setOnClickListener { v ->
            startActivity(
                VipCenterActivity.getStartIntent(
                    getContext(),
                    "31"
                )
            )

        }
        // Each click logs an analytics event and then runs the storage checks, which decide
        // whether the backup history opens now or after a permission step.
        findViewById<TextView>(R.id.tv_submit_recover).setOnClickListener { view ->
            JZSS.onEvent(
                this,
                "cksjhfrq_click",
                "查看可恢复的数据入口点击"
            )
            checkStorageAndRecover()
        }

        // The button starts disabled; loadBackList enables it only after a successful response
        // with at least one backup.
        findViewById<TextView>(R.id.tv_submit_recover).setEnabled(false)

        loadBackList()
        JZSS.onEvent(
            this,
            "sjhf_imp",
            "数据恢复页曝光"
        )
        // The event-bus subscription is registered through addDisposable; a JsEvent of type
        // recoverData only shows a toast, while a DataRestoreEvent ends a restore run.
        addDisposable(
            JZApp.getEBus().toUIObserverable()
                .subscribe({ event ->
                    if (event is JsEvent) {
                        if (TextUtils.equals("recoverData", event.type)) {
                            showToast("支付成功，开始恢复数据吧~")

                        }
                    } else if (event is DataRestoreEvent) {
                        handleRestoreResult(event)
                    }
                })
        )
    }

    /**
     * Shows the progress dialog for the duration of the request and dismisses it on success or on
     * error.
     */
    private fun loadBackList() {
        showDialog()
        JZApp.getJzNetApi().backList
            .compose(JZApp.workerSIOThreadChange())
            .subscribe(object :
                SingleObserver<NetRes<CredentialArray>> {
                override fun onSuccess(t: NetRes<CredentialArray>) {
                    dismissDialog()
                    // A non-OK response or a network error leaves the button disabled with its
                    // initial look, and no message is shown.
                    if (t.isResOk) {
                        dates = t.getResult().data
                        // For example, a response with three records enables the button with the
                        // full theme background and the history label, while an empty or null list
                        // switches to the faded background and keeps the button disabled.
                        if (dates != null && dates!!.size > 0) {
                            findViewById<TextView>(R.id.tv_submit_recover)
                                .background = resources.getDrawable(R.drawable.shape_24_0theme)
                            findViewById<TextView>(R.id.tv_submit_recover).text = "查看备份记录"
                            findViewById<TextView>(R.id.tv_submit_recover).isEnabled = true
                        } else {
                            findViewById<TextView>(R.id.tv_submit_recover)
                                .background = resources.getDrawable(R.drawable.shape_24_40theme)
                            findViewById<TextView>(R.id.tv_submit_recover).text = "近期没有备份记录"
                            findViewById<TextView>(R.id.tv_submit_recover).isEnabled = false
                        }
                    }

                }

                // Registers the request's Disposable through addDisposable, in the same way as the
                // event-bus subscription.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    dismissDialog()

                }
            })
    }

    private fun trackAndOpenBackHistory() {
        JZSS.onEvent(
            JZApp.getAppContext(),
            "E4_shezhi_VIP_shujuhuifu_tijiao",
            "我的-设置-会员功能-数据恢复-提交"
        )
        // The history dialog opens whether or not the list has loaded; it gets null when no list
        // has arrived.
        if (dates == null) {
            BackHistoryDialog(this, null).show()
        } else {
            BackHistoryDialog(this, dates).show()
        }
    }

    private fun checkStorageAndRecover() {
        // On API 30 and above, all-files access must be granted before anything else; without it,
        // the system settings screen is opened and the flow resumes in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, manageStorageRequestCode)
            } else {
                // Even with all-files access present, read and write permissions are still
                // checked; when they are held, the backup directories and temp directories are
                // created before the history dialog opens.
                if (DAVPermUtils.checkHasPermissions(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    DavFileDirCreate.getInstance().createDirs(this)
                    DavFileDirCreate.getInstance().createTempDirs(this)

                    trackAndOpenBackHistory()
                } else {
                    val name = getString(R.string.app_name)
                    showStoragePermissionDialog(name)
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DAVPermUtils.checkHasPermissions(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                DavFileDirCreate.getInstance().createDirs(this)
                DavFileDirCreate.getInstance().createTempDirs(this)

                trackAndOpenBackHistory()
            } else {
                val name = getString(R.string.app_name)
                //此处需要进行文件读写权限申请
                showStoragePermissionDialog(name)
            }
        }
    }


    /**
     * Asks the user before requesting read and write permissions; on grant the history opens,
     * while a denial or the negative button leaves the screen unchanged.
     */
    private fun showStoragePermissionDialog(name: String) {
        JZAlertDialog(getContext())
            .setMessage("允许\"$name\"数据恢复需要获取您的文件读取权限，用于资源存储，确认是否给予应用权限吗？")
            .setPositiveButton(
                "允许",
                DialogInterface.OnClickListener { di,i ->
                    DAVPermUtils.getInstance()
                        .checkPermissions(
                            mContext,
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            object : DAVPermUtils.IPermissionsResult {
                                override fun passPermissions() {
                                    trackAndOpenBackHistory()
                                }

                                override fun forbidPermissions() {

                                }
                            })
                })
            .setNegativeButton("不允许", null)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // History opens only when all-files access is granted on return. The version check matches
        // the one that launched the screen.
        if (requestCode == manageStorageRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    trackAndOpenBackHistory()
                }
            }
        }
    }

    /**
     * Loading dialog for a running restore; it is created once by showRestoreLoading, reused
     * afterwards, and cleared when a restore result arrives while it is showing.
     */
    private var restoreDialog: Dialog? = null

    private fun handleRestoreResult(event: DataRestoreEvent) {
        // When the dialog is showing, dismissal is skipped once the activity is finishing or
        // destroyed, and any exception from dismiss is swallowed. The reference is cleared in
        // finally either way, so the next showRestoreLoading builds a new dialog.
        restoreDialog?.apply {
            if (isShowing) {
                try {
                    if (!isFinishing && !isDestroyed) {
                        restoreDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                } finally {
                    restoreDialog = null
                }
            }
        }
        // Event code 1 means success; any other code is treated as failure, using the event's desc
        // when it is non-empty and a default message otherwise.
        if (event.code == 1) {
            JZAlertDialog(getContext()).setMessage("数据恢复成功！")
                .setPositiveButton("确定", null).show()
        } else {
            val message = if (TextUtils.isEmpty(event.desc)) {
                "抱歉，本次数据恢复失败。\n请稍后再试~"
            } else event.desc
            // The retry button reopens BackHistoryDialog with a null list rather than the loaded
            // records.
            JZAlertDialog2(getContext())
                .setDialogTitle("数据恢复失败")
                .setMessage(message)
                .setNegativeButton("确定", null)
                .setPositiveButton("重新恢复", DialogInterface.OnClickListener { _,_ -> showBackHistory() })
                .show()

        }
    }

    /**
     * Builds the non-cancellable loading dialog on the first call and reuses it afterwards; only
     * handleRestoreResult closes it.
     */
    fun showRestoreLoading(date: String) {
        if (restoreDialog == null) {
            restoreDialog = Dialog(this, R.style.dialog2).apply {
                setContentView(R.layout.view_data_restore_loading)
                findViewById<XGifView>(R.id.restore_loading_gif).setResourceId(
                    R.drawable.xiaomao, true
                )
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
        }
        // The label uses the first ten characters of date with dashes turned into dots, so a value
        // starting yyyy-MM-dd shows as yyyy.MM.dd; date must have at least ten characters.
        restoreDialog!!.findViewById<TextView>(R.id.restore_date_desc).text = String.format(
            "数据在飞快的倒退到%s的那天...", date.substring(0, 10).replace('-', '.')
        )
        restoreDialog!!.show()
    }

    override fun allowSwipeBack(): Boolean {
        return false
    }

    private fun showBackHistory() {
        BackHistoryDialog(this, null).show()
    }
}
