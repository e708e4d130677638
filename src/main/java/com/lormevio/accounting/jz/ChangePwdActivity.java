/*
 * Lets the signed-in user change their password. The confirm button reads three fields and checks
 * the network, empty fields, password strength and that the two new entries match. It then posts
 * the user id, the old value and the new value as a form to the change-password URL. On a success
 * code it shows the server message, starts a sync for registered users, opens the login screen
 * with the user's mobile number and finishes. The root view found in initViews is used by every
 * later lookup, so initViews must run before any click.
 */
package com.lormevio.accounting.jz;

import okhttp3.FormBody;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.ViewFinder;
import com.lormevio.accounting.data.ApiResponse;
import com.lormevio.accounting.utils.ApiUrls;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.utils.HttpHelper;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.ResponseCallback;
import com.lormevio.accounting.sync.SyncService;

public class ChangePwdActivity extends BaseActivity {
    /**
     * Form field names for the change-password request: the old password, the new password and the
     * user id are sent under these keys.
     */
    private static final String paramOldValue = "oldValue";
    private static final String paramNewValue = "newValue";
    private static final String paramUserId = "PARAM_USER_ID";
    private static final String appWebsite = "http://www.site.example/";
    /**
     * Layout root set in initViews. Every field lookup and the keyboard hide go through it, so it
     * is null until onCreate has run.
     */
    private View rootView;
    /**
     * Created lazily by showProgressDialog and reused after that; onDestroy dismisses it if it is
     * still showing.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        initViews();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        rootView = findViewById(R.id.change_pwd_view);

        EditText oldPwd=(EditText) ViewFinder.find(rootView,R.id.old_pwd);
        // Opens the keyboard on the old-password field as the screen appears.
        AppUtils.showKeyboard(oldPwd);

        View btn = ViewFinder.find(rootView, R.id.make_sure_change);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit runs before the keyboard is hidden. Validation failures only show a
                // toast, so the screen stays open either way.
                submitChangePwd();
                AppUtils.hideKeyboard(rootView);
            }
        });
    }


    private void submitChangePwd() {
        EditText oldPwdInput = (EditText) ViewFinder.find(rootView, R.id.old_pwd);
        EditText newPwdInput = (EditText) ViewFinder.find(rootView, R.id.new_pwd);
        EditText ensureNewPwdInput = (EditText) ViewFinder.find(rootView, R.id.ensure_new_pwd);

        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String ensureNewPwd = ensureNewPwdInput.getText().toString();
        // The network check comes after the fields are read but before any validation, so an
        // offline tap gets the network message rather than a field error.
        if (!checkNetwork()) {
            return;
        }

        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(ensureNewPwd)) {
            showToast("密码不能为空");
            return;
        }
        // Rejects input when either new entry has 5 or fewer characters, or when the new one is
        // only digits or only ASCII letters. For example "123456" and "abcdef" fail and "abc123"
        // passes. The confirmation is only length-checked here; whether it matches is checked
        // next.
        if (newPwd.length() <= 5||ensureNewPwd.length() <= 5||newPwd.matches("[0-9]+")||newPwd.matches("[A-Za-z]+")){
            showToast("请输入6-15位字母、数字组合");
            return;
        }
        if (!newPwd.equals(ensureNewPwd)) {
            showToast("两次输入的密码不一致");
            return;
        }
        FormBody.Builder params = new FormBody.Builder();
        params.add(paramUserId, JZApp.getCurrentUser().getUserId());
        params.add(paramOldValue, oldPwd);
        params.add(paramNewValue, newPwd);
        requestChangePwd(params);
    }

    private void requestChangePwd(FormBody.Builder params) {
        HttpHelper.post(this, ApiUrls.CHANGE_PWD_URL, params,
                new ResponseCallback() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // Code 1 means success. logoutIfRegistered runs first, so any sync starts
                        // while this activity is still alive with its progress dialog showing. The
                        // login intent carries the current user's mobile number.
                        if (response.getCode() == 1) {
                            showToast(response.getMessage());
                            logoutIfRegistered();
                            //logout and goto re-login with the new pwd
                            Intent intent=LoginActivity.createChangePwdIntent(ChangePwdActivity.this, JZApp.getCurrentUser().getMobileNo());
                            startActivity(intent);
                            finish();
                        } else if(response.getMessage().equals("token已注销")){
                            Intent intent=LoginActivity.createChangePwdIntent(ChangePwdActivity.this, JZApp.getCurrentUser().getMobileNo());
                            startActivity(intent);
                            finish();
                        }else{
                            // Any other failure only shows the server message and leaves the
                            // screen open for another try.
                            showToast(response.getMessage());
                        }
                    }
                });

    }

    /**
     * Unregistered users only get a debug log entry. Registered users get the blocking progress
     * dialog and a sync start.
     */
    private void logoutIfRegistered() {
        //if the user is not registered, no need to logout
        if (!JZApp.getCurrentUser().isUserRegistered()) {
            new Logger().debug("no need to logout！");
        } else {
            logoutAndSync();
        }
    }

    private void logoutAndSync() {
        showProgressDialog();
        SyncService.startSync(this);
    }

    /**
     * The dialog cannot be cancelled by the back key or an outside touch, so it stays up until
     * onDestroy dismisses it. Repeated calls neither create a second dialog nor show it twice.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progressDialog);
            progressDialog.setContentView(R.layout.progress_dialog_content);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the default back handling closes the screen.
        AppUtils.hideKeyboard(rootView);
        super.onBackPressed();
    }
}
