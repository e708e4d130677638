/*
 * Runs the first step of password recovery: the user enters a phone number, requests a
 * verification code, then submits the phone and code for checking. A code request posts the phone
 * with a timestamp and a signature over both. On success it sets codeSent and starts a 60-second
 * countdown on the resend button. The countdown is driven by a Timer thread that posts a message
 * each second to a Handler, which decrements the shared counter and updates the button. Submitting
 * needs codeSent, a valid phone and a code of at least four characters. On success it opens
 * ForgotPwdConfirmActivity with the phone and code as extras.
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ApiResponse;
import com.lormevio.accounting.utils.ApiUrls;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.utils.HttpHelper;
import com.lormevio.accounting.utils.ResponseCallback;
import com.skin.core.SkinManager;
import com.skin.core.SkinResources;

import java.util.Timer;
import java.util.TimerTask;

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys that ForgotPwdConfirmActivity reads back to get the phone number and the verified
     * code.
     */
    public static final String phoneExtraKey = "PARAM_PHONE";
    public static final String yzmExtraKey = "PARAM_YZM";
    private static final String logTag = "ForgotPwdActivity";
    private EditText phoneInput, yzmInput;
    private TextView resendButton;
    /**
     * Seconds left before a resend is allowed. startCountdown resets it to 60 and the handler
     * decrements it once per tick.
     */
    private int countdownSeconds = 60;
    /**
     * Set only after a successful code request and never cleared here, so one success allows any
     * later submit on this screen.
     */
    private boolean codeSent = false;
    private Timer countdownTimer;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. Timer ticks posted from the background thread are therefore handled on that
     * thread, where views may be updated.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10002 is the countdown tick posted by the timer task in startCountdown.
            switch (msg.what) {
                case 10002:
                    countdownSeconds--;
                    // At zero the timer is stopped and the counter is clamped, so a tick already
                    // queued leaves it at 0 rather than negative. For example, after 60 ticks it
                    // reads 0 and the button shows the resend text.
                    if (countdownSeconds <= 0) {
                        countdownTimer.cancel();
                        countdownSeconds = 0;
                        resendButton.setText(getString(R.string.forgot_resend_text2));
                    } else {
                        resendButton.setText(countdownSeconds + "s");
                    }
                    // Called on every tick so the button's clickability and text size follow the
                    // counter.
                    updateResendButton();
                    break;
            }
        }
    };
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // When SkinManager.getInstance().isDefaultSkin() is false, the back arrow is tinted with the skin colour
            // "skin_color_login_primary". A value of -1 means there is no such colour and the icon
            // is left as is.
            if (!SkinManager.getInstance().isDefaultSkin()) {
                SkinResources skinResources = SkinManager.getInstance().getResources();
                int titleColor = skinResources.getColor("skin_color_login_primary");
                if (titleColor != -1) {
                    final Drawable upArrow = toolbar.getNavigationIcon();
                    if (upArrow != null) {
                        upArrow.setColorFilter(titleColor, PorterDuff.Mode.SRC_IN);
                        toolbar.setNavigationIcon(upArrow);
                    }
                }
            } else {
                super.setSupportActionBar(toolbar);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        TextView resetButton = (TextView) findViewById(R.id.forgot_submit);
        resetButton.setOnClickListener(this);

        LinearLayout mobileEmailLayout = (LinearLayout) findViewById(R.id.forgot_phone_layout);
        phoneInput = (EditText) findViewById(R.id.forgot_phone);
        yzmInput = (EditText) findViewById(R.id.forgot_yzm);
        // The same two skin drawables serve both input rows: the focused field's row gets the
        // selected underline and the row losing focus gets the unselected one.
        SkinResources skinResources = SkinManager.getInstance().getResources();
        final Drawable selected = skinResources.getDrawable("skin_bg_login_border_bottom_selected");
        final Drawable unselected = skinResources.getDrawable("skin_bg_login_border_bottom_unselected");
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mobileEmailLayout.setBackgroundDrawable(selected);
                } else {
                    mobileEmailLayout.setBackgroundDrawable(unselected);
                }
            }
        });
        resendButton = (TextView) findViewById(R.id.resend_btn);
        resendButton.setOnClickListener(this);
        final RelativeLayout yzmLayout = (RelativeLayout) findViewById(R.id.forgot_yzm_layout);
        yzmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    yzmLayout.setBackgroundDrawable(selected);
                } else {
                    yzmLayout.setBackgroundDrawable(unselected);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // One listener handles both the resend and the submit buttons, choosing by view id.
        switch (v.getId()) {
            case R.id.resend_btn:
                sendCode();
                break;
            case R.id.forgot_submit:
                submitPhoneAndCode();
                break;
        }
    }
    /**
     * Validates the phone and posts a signed code request. The countdown starts only after the
     * server reports success, so a failed request leaves the button as it was.
     */
    private void sendCode() {
        if (!checkNetwork()) {
            return;
        }

        final String phone = phoneInput.getText().toString();
        if (!AppUtils.isValidPhone(phone)) {
            phoneInput.requestFocus();
            phoneInput.setError(getString(R.string.reg_phone_error));
            return;
        }

        FormBody.Builder params = new FormBody.Builder();
        params.add("mobileNo", phone);
        // The timestamp is read once and used both inside the signed string and as the separate
        // timestamp field, so the two always agree.
        long time = System.currentTimeMillis();
        StringBuilder signString = new StringBuilder();

        // The string to sign is mobileNo, timestamp and key joined as name=value pairs with "&",
        // in that order. For example: "mobileNo=13800000000&timestamp=1700000000000&key=...". The
        // same timestamp must be sent as its own parameter so both sides can build the identical
        // string.
        signString.append("mobileNo").append("=").append(phone).append("&");
        signString.append("timestamp").append("=").append(time).append("&");
        signString.append("key").append("=").append("YOUR_SIGN_KEY");

        // The signature that AppUtils.signString computes over the joined string is sent as
        // signMsg. The key appears only in the signed text, never as a form field of its own.
        params.add("signMsg", AppUtils.signString(signString.toString(), true));
        params.add("timestamp", String.valueOf(time));

        // Progress is shown before the post, and every callback path calls hideProgress first.
        showProgress();
        HttpHelper.post(this, ApiUrls.SEND_CODE_URL, params,
                new ResponseCallback() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        hideProgress();
                        if (response.getCode() == 1) {
                            // On success the server's message is shown if it has one; otherwise a
                            // fixed confirmation text is shown.
                            if (!TextUtils.isEmpty(response.getMessage())) {
                                showToast(response.getMessage());
                            } else {
                                showToast("验证码发送成功");
                            }

                            codeSent = true;
                            startCountdown();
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
    /**
     * Checks in order: network, that a code was requested, the phone format, then the code. Each
     * failure focuses the offending field or shows a toast and stops.
     */
    private void submitPhoneAndCode() {
        if (!checkNetwork()) {
            return;
        }
        if (!codeSent) {
            showToast("请先发送验证码");
            return;
        }

        final String phone = phoneInput.getText().toString();
        if (!AppUtils.isValidPhone(phone)) {
            phoneInput.requestFocus();
            phoneInput.setError(getString(R.string.reg_phone_error));
            return;
        }
        final String yzm = yzmInput.getText().toString().trim();
        if (TextUtils.isEmpty(yzm)) {
            yzmInput.requestFocus();
            yzmInput.setError("请输入验证码!");
            return;
        }

        // Codes with three or fewer characters after trimming are refused, so "123" fails and
        // "1234" passes. No upper length limit is applied here.
        if (yzm.length() <= 3) {
            yzmInput.requestFocus();
            yzmInput.setError("验证码不能小于4位!");
            return;
        }

        // Sends the trimmed code and the phone as typed. The same two values are passed on to the
        // confirm screen, which sends them again with the new password.
        FormBody.Builder params = new FormBody.Builder();
        params.add("yzm", yzm);
        params.add("mobileNo", phone);
        showProgress();

        HttpHelper.post(this, ApiUrls.VERIFY_CODE_URL, params,
                new ResponseCallback() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        hideProgress();
                        if (response.getCode() == 1) {
                            Intent intent = new Intent(ForgotPwdActivity.this,
                                    ForgotPwdConfirmActivity.class);
                            // The confirm screen is started with the new-task flag and this
                            // activity finishes right after, so back from the confirm screen
                            // cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(phoneExtraKey, phone);
                            intent.putExtra(yzmExtraKey, yzm);
                            startActivity(intent);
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


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops new ticks, and removing pending 10002 messages drops ticks
        // already queued. After that, no tick reaches the handler once the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownHandler.removeMessages(10002);
        super.onDestroy();
    }

    private void startCountdown() {
        // Restarting resets the counter to 60 and cancels any earlier timer, so two timers never
        // decrement the counter together.
        countdownSeconds = 60;

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                PowerManager powerManager = null;
                PowerManager.WakeLock wakeLock = null;
                try {
                    powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, logTag);
                    wakeLock.acquire();

                    Message msg = countdownHandler
                            .obtainMessage(10002);

                    countdownHandler.sendMessage(msg);
                } finally {
                    if (wakeLock != null)
                        wakeLock.release();
                }
            }
        };
        countdownTimer = new Timer();
        // With a delay of 0 and a period of 1000 ms the first tick fires at once, so the button
        // shows 59s straight away and reaches 0 about 59 seconds later.
        countdownTimer.schedule(task, 0, 1000);
    }

    /**
     * While counting, the button is not clickable and uses the large text size for the seconds.
     * Once the counter is 0 or less it becomes clickable again at the normal size.
     */
    private void updateResendButton() {
        if (countdownSeconds <= 0) {
            resendButton.setClickable(true);
            resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_normal_size));
        } else {
            resendButton.setClickable(false);
            resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_large_size));
        }

    }
}
