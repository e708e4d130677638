/*
 * Middle registration step: takes the SMS code for the phone number received from
 * RegisterPhoneActivity and checks it with the server. On success it passes the number and code to
 * RegisterPwdActivity. A 60-second countdown starts when the screen is created and after each
 * successful resend. A Timer thread posts one message per second to a Handler, which lowers the
 * count, updates the resend button's text and makes it clickable only at zero. onDestroy stops the
 * timer and drops queued ticks so no update reaches the views afterwards.
 */
package com.lormevio.accounting.jz;

import okhttp3.FormBody;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ApiResponse;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.utils.ApiUrls;
import com.lormevio.accounting.utils.ResponseCallback;
import com.lormevio.accounting.utils.HttpHelper;
import com.skin.core.SkinManager;
import com.skin.core.SkinResources;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterVerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also used as the tag of the wake lock taken on each timer tick.
     */
    private static final String TAG = "RegisterConfirmActivity";
    /**
     * Extra keys shared with RegisterPhoneActivity and RegisterPwdActivity, so the phone and the
     * checked code can be passed between steps.
     */
    public static final String EXTRA_PHONE = "PARAM_PHONE";
    public static final String EXTRA_YZM = "PARAM_YZM";

    private TextView resendButton;
    private TextView submitButton;

    private Timer timer;
    /**
     * Seconds left before a resend is allowed. startCountdown sets it back to 60, and the Handler
     * lowers it.
     */
    private int countdown = 60;

    private String phone;

    private EditText codeInput;

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread's looper and
     * can update views. The timer thread only sends it messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // one tick of the resend countdown
                case 10002: {
                    // Example: the schedule delay is 0, so the first tick comes at once and the
                    // button shows "59s". The 60th tick brings the count to 0, cancels the timer
                    // and shows the send-again text.
                    countdown--;
                    if (countdown <= 0) {
                        timer.cancel();
                        // The count is clamped to 0 in case a tick queued before cancel() arrives
                        // after it.
                        countdown = 0;

                        resendButton.setText(getString(R.string.reg_send_again));
                    } else {
                        resendButton.setText(countdown + "s");
                    }
                    // Runs on every tick, so the button's clickability and text size always match
                    // the current count.
                    updateResendButton();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify_code);
        loadIntentParams(getIntent());
        initViews();
        // RegisterPhoneActivity opens this screen only after a code was sent, so the resend button
        // is locked from the start.
        startCountdown();
    }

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

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        codeInput = (EditText) findViewById(R.id.reg_yzm);
        submitButton = (TextView) findViewById(R.id.reg_submit);
        submitButton.setOnClickListener(this);

        resendButton = (TextView) findViewById(R.id.resend_btn);
        resendButton.setOnClickListener(this);
        // The button stays disabled until the countdown reaches zero; updateResendButton switches
        // it after that.
        resendButton.setClickable(false);

        final RelativeLayout yzmLayout = (RelativeLayout) findViewById(R.id.reg_yzm_layout);
        SkinResources skinResources = SkinManager.getInstance().getResources();
        final Drawable drawableSelected = skinResources.getDrawable("skin_bg_login_border_bottom_selected");
        final Drawable drawableUnselected = skinResources.getDrawable("skin_bg_login_border_bottom_unselected");
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    yzmLayout.setBackgroundDrawable(drawableSelected);
                } else {
                    yzmLayout.setBackgroundDrawable(drawableUnselected);
                }
            }
        });

    }

    private void loadIntentParams(Intent intent) {
        // A null intent or a missing extra leaves phone null, and that value is used as it is in
        // both requests.
        if (intent == null) {
            return;
        }
        phone = intent.getStringExtra(EXTRA_PHONE);
    }


    /**
     * Builds the same signed form as RegisterPhoneActivity.submitPhone: the digest of the
     * mobileNo, timestamp and key string goes into signMsg. The timestamp is sent from the same
     * single clock reading.
     */
    private void requestVerifyCode() {
        if (checkNetwork()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("mobileNo", phone);
            final long time = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append("mobileNo").append("=").append(phone).append("&");
            sb.append("timestamp").append("=").append(time).append("&");
            sb.append("key").append("=").append("YOUR_SIGN_KEY");
            String signMsg = AppUtils.digest(sb.toString(), true);
            builder.add("signMsg", signMsg);
            builder.add("timestamp", String.valueOf(time));
            showLoading();
            HttpHelper.request(this, ApiUrls.SEND_REGISTER_CODE, builder, new ResponseCallback() {
                @Override
                public void onResponse(ApiResponse response) {
                    hideLoading();
                    if (response.getCode() == 1) {
                        if (!TextUtils.isEmpty(response.getMessage())) {
                            showToast(response.getMessage());
                        } else {
                            showToast("验证码发送成功");
                        }
                        // A successful resend restarts the countdown at 60 and replaces the
                        // running timer, so the next tick locks the button again.
                        startCountdown();
                    } else {
                        // On failure the countdown is not restarted, so the button stays usable
                        // for another try.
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


    private void verifyCode() {
        if (checkNetwork()) {
            final String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码!");
                codeInput.setError("请输入验证码!");
                return;
            } else if (code.length() <= 3) {
                showToast("验证码不正确!");
                codeInput.setError("验证码不正确!");
                return;
            }

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("yzm", code);
            builder.add("mobileNo", phone);

            showLoading();
            HttpHelper.request(this, ApiUrls.CHECK_REGISTER_CODE, builder, new ResponseCallback() {
                @Override
                public void onResponse(ApiResponse response) {
                    hideLoading();
                    if (response.getCode() == 1) {

                        Intent intent = new Intent(RegisterVerifyCodeActivity.this, RegisterPwdActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(EXTRA_PHONE, phone);
                        // The checked code is handed on, not the current field text.
                        intent.putExtra(EXTRA_YZM, code);
                        startActivity(intent);

                        // Closing here means pressing back on the password screen does not return
                        // to code entry.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend_btn:
                requestVerifyCode();
                break;
            case R.id.reg_submit:
                verifyCode();
                break;
        }
    }

    /**
     * Resets the count and cancels any existing timer first, so calling this twice never leaves
     * two timers ticking. A delay of 0 with a 1000 ms period fires the first tick at once, then
     * once a second on the timer's own thread.
     */
    private void startCountdown() {
        countdown = 60;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The partial wake lock is held only while one tick message is obtained and sent.
                // The finally block releases it even if sending throws.
                PowerManager.WakeLock wl = null;
                try {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                    wl.acquire();
                    Message message = handler.obtainMessage(10002);
                    handler.sendMessage(message);
                } finally {
                    if (null != wl) {
                        wl.release();
                    }
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // timer is null only if startCountdown never ran. removeMessages drops ticks already
        // queued, so handleMessage never touches the views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(10002);
        super.onDestroy();
    }

    /**
     * At zero, resending is allowed: the button is clickable with the normal text size for the
     * send-again label. Otherwise it is unclickable, with the large size used for the "Ns"
     * countdown.
     */
    private void updateResendButton() {
        if (countdown <= 0) {
            resendButton.setClickable(true);
            resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_normal_size));
        } else {
            resendButton.setClickable(false);
            resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_large_size));
        }
    }
}
