/*
 * Runs the WebDAV backup screen, where four buttons open dialogs to configure a server, back up,
 * restore, or list remote files. Each tap first passes a storage-access check and then a runtime
 * permission check. It then passes a login check, and only after that does the dialog open. The
 * tapped button is kept in selectedViewId, because the permission result arrives later in a
 * callback and the branch is chosen there. refreshConfigStatus rebuilds syncConfig and the status
 * label on create and whenever the configuration dialog closes, and the backup, restore and
 * file-list actions need syncConfig.canLogin() to be true.
 */
package com.lormevio.accounting.jz.setup;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.vm.login.LoginHelp;
import com.lormevio.accounting.vm.webdav.DavBackUpDialog;
import com.lormevio.accounting.vm.webdav.DavManageDialog;
import com.lormevio.accounting.vm.webdav.DavSelectFilesDialog;
import com.paul623.wdsyncer.SyncConfig;
import com.paul623.wdsyncer.utils.DAVPermUtils;
import com.paul623.wdsyncer.utils.DavFileDirCreate;

public class NetWorkBackUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Legacy read and write storage permissions handed to DAVPermUtils; passPermissions runs only
     * once these are granted, otherwise forbidPermissions shows a toast.
     */
    private String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Replaced on every refreshConfigStatus call; onCreate sets it before any button can be
     * tapped, so the canLogin checks in the permission callback never see it unset.
     */
    private SyncConfig syncConfig;
    /**
     * Written in onClick and read inside the permission callback, which may run after a system
     * permission dialog; a later tap overwrites it before the earlier callback fires.
     */
    private int selectedViewId;
    private TextView configStatusView;
    /**
     * Matches the all-files-access settings screen result back to this activity in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_MANAGE_STORAGE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_back_up);
        Toolbar toolbar = (Toolbar) findViewById(com.jz.belnorex.R.id.toolbar);
        // Must be looked up before refreshConfigStatus runs, since that method writes the status
        // text into this view.
        configStatusView = (TextView) findViewById(R.id.davConfig);
        setSupportActionBar(toolbar);
        findViewById(R.id.webdav_sync_setting).setOnClickListener(this);
        findViewById(R.id.webdav_sync).setOnClickListener(this);
        findViewById(R.id.webdav_file_manage).setOnClickListener(this);
        findViewById(R.id.webdav_sync_reload).setOnClickListener(this);
        // Sets syncConfig and the status label before the user can tap anything.
        refreshConfigStatus();
    }

    @Override
    public void onClick(View v) {
        // Stored before the permission flow starts, because the callback has no other way to know
        // which button was tapped.
        selectedViewId = v.getId();
        switch (v.getId()) {
            case R.id.webdav_sync_setting:
                checkStorageAndRun(R.id.webdav_sync_setting);
                break;
            case R.id.webdav_sync:
                checkStorageAndRun(R.id.webdav_sync);
                break;
            case R.id.webdav_file_manage:
                checkStorageAndRun(R.id.webdav_file_manage);
                break;
            case R.id.webdav_sync_reload:
                checkStorageAndRun(R.id.webdav_sync_reload);
                break;
        }
    }

    private void requestPermissionsAndRun() {

        // Result is delivered through the callback: passPermissions when every listed permission
        // is granted, forbidPermissions otherwise.
        DAVPermUtils.getInstance().checkPermissions(this, storagePermissions, new DAVPermUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                //权限允许，创建所需要创建的文件夹
                DavFileDirCreate.getInstance().createDirs(NetWorkBackUpActivity.this);
                DavFileDirCreate.getInstance().createTempDirs(NetWorkBackUpActivity.this);
                // An unregistered user is sent to login and the tapped action is dropped; the
                // button must be tapped again after logging in.
                if (!JZApp.getCurrentUser().isUserRegistered()) {//未登录状态
                    LoginHelp.getInstance().checkLogin(getActivity(), 0);//跳转登录
                    return;
                }
                // Dispatches on the button saved in onClick rather than on a parameter, since the
                // callback receives none.
                switch (selectedViewId) {
                    case R.id.webdav_sync_setting://跳转至WebDav管理设置界面
                        DavManageDialog dialog = new DavManageDialog(NetWorkBackUpActivity.this);
                        dialog.show();
                        JZSS.onEvent(getContext(), "Cloud_Storage_Entrance", "第三方备份_配置入口");
                        // Refreshing on dismiss updates both the label and syncConfig, so the next
                        // backup, restore or file-list tap sees the settings just entered.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                refreshConfigStatus();
                            }
                        });
                        break;
                    case R.id.webdav_sync://跳转至WebDav 备份界面
                        // Backup, restore and file listing all require a complete configuration;
                        // without it a toast asks for WebDav setup and no dialog opens.
                        if (!syncConfig.canLogin()) {
                            Toast.makeText(c, "请完成WebDav配置", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        new DavBackUpDialog(NetWorkBackUpActivity.this).show();
                        break;
                    case R.id.webdav_sync_reload://跳转至WebDav 备份数据恢复界面
                        if (!syncConfig.canLogin()) {
                            Toast.makeText(c, "请完成WebDav配置", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The second argument is 1 for the restore button here and 0 for the
                        // file-manage button below, so one dialog class serves both.
                        new DavSelectFilesDialog(NetWorkBackUpActivity.this, 1).show();
                        break;
                    case R.id.webdav_file_manage://跳转至WebDav 文件列表界面
                        if (!syncConfig.canLogin()) {
                            Toast.makeText(c, "请完成WebDav配置", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        new DavSelectFilesDialog(NetWorkBackUpActivity.this, 0).show();
                        break;
                }
            }

            @Override
            public void forbidPermissions() {
                // Reached when the storage permissions are refused; no directories are created and
                // no dialog opens.
                Toast.makeText(c, "没有读取权限，网盘备份功能无法使用！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void checkStorageAndRun(int id){
        // On Android 11 and later, access goes through the all-files-access grant instead of the
        // legacy permissions alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                requestPermissionsAndRun();
            } else {
                // Opens the system settings page for this package; the tapped action is not run
                // now and the result comes back through onActivityResult.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_MANAGE_STORAGE);
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsAndRun();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only reports whether access was granted with a toast; the pending action is not resumed,
        // so the user taps the button again.
        if (requestCode == REQUEST_CODE_MANAGE_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    showToast("存储权限获取成功");
                } else {
                    showToast("存储权限获取失败");
                }
            }
        }
    }

    /**
     * Rebuilds syncConfig from a new SyncConfig and sets the label to configured or not configured
     * based on canLogin.
     */
    private void refreshConfigStatus() {
        syncConfig = new SyncConfig(this);

        if (syncConfig.canLogin()) {
            configStatusView.setText("已配置");
            SyncConfig config = new SyncConfig(NetWorkBackUpActivity.this);
            config.setServerUrl(config.getServerUrl());
            config.setPassWord(config.getPassWord());
            config.setUserAccount(config.getUserAccount());
            // Only reached when the configuration is complete; this SyncConfig instance also
            // receives the app name from string resources.
            config.setAppName(getResources().getString(R.string.app_name));
        } else {
            configStatusView.setText("未配置");
        }
    }
}
