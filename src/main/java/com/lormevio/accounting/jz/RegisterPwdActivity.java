/*
 * Final registration step: collects a password and registers the current user with the phone
 * number and verification code passed in by RegisterVerifyCodeActivity, plus device details. On
 * success it stores the returned appId and accessToken and marks the user as registered with that
 * phone number. It then starts SyncService, saves the user and the login state in the background,
 * and opens MainActivity. The phone and code come only from intent extras read in onCreate, so the
 * request depends on the previous step supplying them.
 */
package com.lormevio.accounting.jz;

import okhttp3.FormBody;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ApiResponse;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.utils.ApiUrls;
import com.lormevio.accounting.utils.ResponseCallback;
import com.lormevio.accounting.utils.HttpHelper;
import com.lormevio.accounting.sync.SyncService;
import com.skin.core.SkinManager;
import com.skin.core.SkinResources;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordInput;

    /**
     * Both are set from intent extras in loadIntentParams and stay null when an extra is absent.
     */
    private String phone;
    private String verifyCode;

    private static String TAG = "RegisterPwdActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pwd);
        loadIntentParams(getIntent());
        initViews();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        passwordInput = (EditText) findViewById(R.id.reg_pwd);

        TextView submitView = (TextView) findViewById(R.id.reg_submit);
        submitView.setOnClickListener(this);

        final LinearLayout pwdLayout = (LinearLayout) findViewById(R.id.reg_pwd_layout);
        SkinResources skinResources = SkinManager.getInstance().getResources();
        final Drawable drawableSelected = skinResources.getDrawable("skin_bg_login_border_bottom_selected");
        final Drawable drawableUnselected = skinResources.getDrawable("skin_bg_login_border_bottom_unselected");
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdLayout.setBackgroundDrawable(drawableSelected);
                } else {
                    pwdLayout.setBackgroundDrawable(drawableUnselected);
                }
            }
        });
    }

    /**
     * Same toolbar setup as the other registration screens: the delegate is called first. Then
     * either the superclass call is made (default skin), or the back arrow is tinted with the
     * skin's login primary colour when that colour is not -1.
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
        //添加返回键
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (SkinManager.getInstance().isDefaultSkin()) {
                super.setSupportActionBar(toolbar);
            } else {
                int color = SkinManager.getInstance().getResources().getColor("skin_color_login_primary");
                if (color != -1) {
                    Drawable back = toolbar.getNavigationIcon();
                    if (back != null) {
                        back.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        toolbar.setNavigationIcon(back);
                    }
                }
            }
        }
    }

    private void loadIntentParams(Intent intent) {
        // A null intent leaves phone and verifyCode null.
        if (intent == null) {
            return;
        }
        phone = intent.getStringExtra(RegisterVerifyCodeActivity.EXTRA_PHONE);
        verifyCode = intent.getStringExtra(RegisterVerifyCodeActivity.EXTRA_YZM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_submit:
                submitRegistration();
                break;
        }
    }

    private void submitRegistration() {
        if (checkNetwork()) {
            String password = passwordInput.getText().toString().trim();
            // The trimmed password must be non-empty and at least 6 characters. For example, "
            // abc12 " trims to 5 characters and is rejected with the "too short" message, both as
            // a toast and as a field error.
            if (TextUtils.isEmpty(password)) {
                showToast("请输入密码!");
                passwordInput.setError("请输入密码!");
                return;
            } else if (password.length() < 6) {
                showToast("密码过短");
                passwordInput.setError("密码过短!");
                return;
            }

            // Loading is shown before the registered check. Inside the callback it is hidden on
            // every outcome, including a JSON error.
            showLoading();

            final User user = JZApp.getCurrentUser();

            // A user already marked as registered is not sent again; the screen shows a toast and
            // closes.
            if (user.isUserRegistered()) {
                showToast("用户已注册");
                finish();
            } else {

                FormBody.Builder builder = new FormBody.Builder();
                // The current local user's id goes with the code, phone and password, so the
                // server registers that same user, whose state is then updated locally on success.
                builder.add("cuserid", user.getUserId());
                builder.add("yzm", verifyCode);
                builder.add("mobileNo", phone);
                builder.add("pwd", password);

                // addDeviceInfo appends to this same builder and returns it, so one request
                // carries both the account fields and the device fields.
                HttpHelper.request(this, ApiUrls.REGISTER, addDeviceInfo(builder), new ResponseCallback() {
                    @Override
                    public void onResponse(ApiResponse response) {

                        try {
                            hideLoading();
                            if (response.getCode() == 1) {


                                // getJSONObject throws JSONException when "results" is missing or
                                // is not an object, which leads to the catch below. optString
                                // returns an empty string for a missing appId or accessToken, so
                                // those are saved as empty instead of failing.
                                JSONObject results = response.getJson().getJSONObject("results");
                                String appId= results.optString("appId");
                                String accessToken = results.optString("accessToken");
                                AppUtils.saveString(RegisterPwdActivity.this.getApplicationContext(),"appId",appId);
                                AppUtils.saveString(RegisterPwdActivity.this.getApplicationContext(),"accessToken",accessToken);
                                showToast(getString(R.string.reg_success_toast));

                                // The in-memory user is updated before SyncService.startSync and
                                // syncAndLogin, so both receive the registered state and the phone
                                // number.
                                user.setMobileNo(phone);
                                user.setRegisterState(1);
                                SyncService.startSync(getApplicationContext(),user);

                                // syncAndLogin works asynchronously, so MainActivity starts
                                // without waiting for the user update or the login-state save.
                                syncAndLogin(user);

                                Intent intent = new Intent(RegisterPwdActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                hideLoading();
                                if (TextUtils.isEmpty(response.getMessage())) {
                                    showToast(getString(R.string.friendly_error_toast));
                                } else {
                                    showToast(response.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                            hideLoading();
                            showToast("粗错啦:" + e.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds these device fields: model, an OS string built as "Android_<release>_<build display>",
     * brand, the IMEI (only when AppUtils returns a non-empty one), and the display size as
     * "width*height". For example, a 1080 by 2160 area gives "1080*2160".
     */
    private FormBody.Builder addDeviceInfo(FormBody.Builder builder) {
        builder.add("cmodel", Build.MODEL);
        builder.add("cphoneos", "Android_" + Build.VERSION.RELEASE + "_" + Build.DISPLAY);
        builder.add("cphonebrand", Build.BRAND);

        String imei = AppUtils.getImei(getContext());

        if (!TextUtils.isEmpty(imei)) {
            builder.add("cimei", imei);
        }

        Display display = getWindowManager().getDefaultDisplay();

        Point point = new Point();

        display.getSize(point);

        builder.add("cres", point.x + "*" + point.y);
        return builder;
    }

    /**
     * Saves the user through the user service on JZApp's worker scheduler. The login state is
     * saved with method "mobile" only when the update emits a row count. onError and onSubscribe
     * do nothing, so a failed update leaves no saved login state and shows no message.
     */
    private void syncAndLogin(final User user) {
        APIServiceManager.getInstance()
                .getUserService()
                .updateUser(getApplicationContext(),user)
                .subscribeOn(JZApp.workerScheduler())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long rows) {
                        LoginActivity.saveLoginState(getContext(), user, "mobile", null);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }
}
