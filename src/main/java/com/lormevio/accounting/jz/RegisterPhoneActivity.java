/*
 * First registration step: reads a phone number, checks it locally, signs it with a timestamp and
 * asks the server to send a registration code. When the server returns code 1, the activity starts
 * RegisterVerifyCodeActivity with the validated number and closes itself. It needs a current user
 * from JZApp and closes at once if there is none. The input's underline background follows focus,
 * using drawables from the active skin.
 */
package com.lormevio.accounting.jz;

import okhttp3.FormBody;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ApiResponse;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.utils.ApiUrls;
import com.lormevio.accounting.utils.ResponseCallback;
import com.lormevio.accounting.utils.HttpHelper;
import com.skin.core.SkinManager;
import com.skin.core.SkinResources;

public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only in submitPhone, and trimmed before it is validated or sent.
     */
    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView, so no views are built when there is no user. The
        // return stops the rest of onCreate from running after finish().
        if (JZApp.getCurrentUser() == null) {
            showToast(getString(R.string.user_error_toast));
            finish();
            return;
        }

        setContentView(R.layout.activity_register_phone);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        TextView nextView = (TextView) findViewById(R.id.reg_submit);
        nextView.setOnClickListener(this);

        final LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.reg_phone_layout);
        phoneInput = (EditText) findViewById(R.id.reg_phone);

        SkinResources skinResources = SkinManager.getInstance().getResources();
        // Both drawables are looked up once here, and the focus listener reuses them on every
        // focus change.
        final Drawable drawableSelected = skinResources.getDrawable("skin_bg_login_border_bottom_selected");
        final Drawable drawableUnselected = skinResources.getDrawable("skin_bg_login_border_bottom_unselected");
        int secondaryColor = skinResources.getColor("skin_color_login_second");
        // A value of -1 is taken to mean the skin has no such colour, so the layout's own hint
        // colour is kept.
        if (secondaryColor != -1) {
            phoneInput.setHintTextColor(secondaryColor);
        }
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneLayout.setBackgroundDrawable(drawableSelected);
                } else {
                    phoneLayout.setBackgroundDrawable(drawableUnselected);
                }
            }
        });
    }

    /**
     * Installs the toolbar through the delegate first, so getSupportActionBar() is non-null for
     * the checks below. With the default skin the toolbar is also handed to the superclass.
     * Otherwise the back arrow is tinted with the skin's primary login colour, but only when that
     * colour is not -1 and the toolbar has a navigation icon.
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

    @Override
    public void onClick(View v) {
        // Only the submit view registers this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.reg_submit:
                submitPhone();
                break;
        }
    }

    private void submitPhone() {
        // When checkNetwork() returns false, nothing further happens.
        if (checkNetwork()) {
            final String phone = phoneInput.getText().toString().trim();
            // Surrounding spaces are already removed, so the trimmed number is both the value
            // checked here and the value sent.
            if (!AppUtils.isMobileNo(phone)) {
                showToast(getString(R.string.reg_phone_error));
                return;
            }
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("mobileNo", phone);
            final long time = System.currentTimeMillis();
            // The signed string is "mobileNo=<phone>&timestamp=<time>&key=<key>", in this field
            // order. The same time value is sent as "timestamp", so both must use one captured
            // reading.
            StringBuilder sb = new StringBuilder();
            sb.append("mobileNo").append("=").append(phone).append("&");
            sb.append("timestamp").append("=").append(time).append("&");
            sb.append("key").append("=").append("YOUR_SIGN_KEY");
            // AppUtils.digest turns the joined string into signMsg. The key is not sent as a
            // field; only the digest, the number and the timestamp are.
            String signMsg = AppUtils.digest(sb.toString(), true);
            builder.add("signMsg", signMsg);
            builder.add("timestamp", String.valueOf(time));
            // Every branch of the callback starts with hideLoading, so the indicator is cleared
            // whatever code comes back.
            showLoading();
            HttpHelper.request(this, ApiUrls.SEND_REGISTER_CODE, builder, new ResponseCallback() {
                @Override
                public void onResponse(ApiResponse response) {
                    hideLoading();
                    if (response.getCode() == 1) {
                        Intent intent = new Intent(RegisterPhoneActivity.this, RegisterVerifyCodeActivity.class);
                        // finish() below removes this screen, so pressing back on the code screen
                        // skips the number entry.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The validated number the code was sent to is passed on, not the current
                        // field text.
                        intent.putExtra(RegisterVerifyCodeActivity.EXTRA_PHONE, phone);
                        startActivity(intent);
                        finish();

                    } else if (response.getCode() == 1001) {
                        if (TextUtils.isEmpty(response.getMessage())) {
                            showToast("该账号已经是Example注册账号，请直接登录!");
                        } else {
                            showToast(response.getMessage());
                        }
                        finish();
                    } else {
                        if (TextUtils.isEmpty(response.getMessage())) {
                            showToast(getString(R.string.friendly_error_toast));
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                }
            });
        }


    }
}
