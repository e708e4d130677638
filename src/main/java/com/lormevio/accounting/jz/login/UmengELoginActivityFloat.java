/*
 * Shows a full-screen, dialog-styled one-tap login screen and runs the login through GYManager.
 * onCreate builds the login view model, wires the number, slogan, button, privacy checkbox and
 * privacy text views into an EloginActivityParam and starts eAccountLogin. On success, a token
 * parsed from the JSON message goes through loginWithToken to the view model's keyLogin. On
 * failure, the error code is reported and the screen closes. A login click while the privacy box
 * is unchecked opens a license dialog; after that dialog is dismissed with the box checked, the
 * login button is clicked again one second later.
 */
package com.lormevio.accounting.jz.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.lormevio.accounting.R;
import com.lormevio.accounting.course.Interface.OnCallbackAny;
import com.lormevio.accounting.dialogs.LicenseRemindDialog;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.CodeLoginActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.utils.ViewUtil;
import com.lormevio.accounting.vm.ViewModelFactory;
import com.lormevio.accounting.vm.login.LoginDataImpl;
import com.lormevio.accounting.vm.login.LoginDataViewModel;
import com.lormevio.accounting.vm.login.LoginHelp;
import com.lormevio.accounting.vm.report.ADReporter;
import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;
import com.jz.base_api.PreferenceUtil;

import org.json.JSONObject;

public class UmengELoginActivityFloat extends BaseActivity {
    private static String TAG = UmengELoginActivityFloat.class.getSimpleName();
    private CheckBox privacyCheckBox;
    private LicenseRemindDialog licenseDialog;
    /**
     * Created in onCreate and used by loginWithToken, which runs only from the SDK success
     * callback.
     */
    private LoginDataViewModel loginViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.setStatusBarTransparent(getResources().getColor(R.color.headline),
                getResources().getColor(R.color.headline), this);
        setContentView(R.layout.activity_login_float);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.headline));
        LoginHelp loginHelp = LoginHelp.getInstance();
        LoginDataImpl dataSource = new LoginDataImpl(loginHelp);
        ViewModelFactory factory = new ViewModelFactory(dataSource);
        // The factory injects a LoginDataImpl built on the LoginHelp singleton, and the provider
        // scopes the view model to this activity.
        loginViewModel = new ViewModelProvider((androidx.fragment.app.FragmentActivity) getActivity(), factory)
                .get(LoginDataViewModel.class);

        JZSS.onEvent(JZApp.getAppContext(), "lqyjdljkqqs", "拉起一键登录接口请求数");
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕宽度像素
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // dm is filled from the default display so the window can be sized to the full screen
        // width and to its height plus the status bar height.
        ViewUtil.setDialogTheme(this, width, Utility.getStatusBarHeight(this) + height, 0, 0, true);
        TextView numberTextView = findViewById(R.id.number_textview);
        TextView sloganTextView = findViewById(R.id.slogan_textview);
        View loginButton = findViewById(R.id.login_button);
        // This local shadows the field; the listeners below capture the local, and the field is
        // later set to the same view.
        CheckBox privacyCheckBox = findViewById(R.id.privacy_checkbox);
        TextView privacyTextView = findViewById(R.id.privacy_textview);
        boolean defaultShow = PreferenceUtil.getSpBoolean(getActivity(), "one_key_private", false);
        privacyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Tapping the outer rlFloat area closes the screen without logging in.
        findViewById(R.id.rlFloat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Reports "5" to ADReporter, then switches to code login and closes this screen.
        findViewById(R.id.other_login_texview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ADReporter.getInstance().loginReport("5");
                startActivity(CodeLoginActivity.getStartIntent(UmengELoginActivityFloat.this));
                finish();
            }
        });
        this.privacyCheckBox = privacyCheckBox;
        final String appName = JZApp.getAppContext().getResources().getString(R.string.app_name);
        // Captured by the license dialog callback below to build the query strings of the web
        // pages it opens.
        final String appCompany = Utility.getUmengSourceMsg(getContext()).getAppCompany();


        // The privacy text reads GYManager's pre-login result, so it is built here, before
        // eAccountLogin is called.
        setupPrivacyText(privacyTextView);
        setupThirdPartyButtons();

        EloginActivityParam params = new EloginActivityParam()
                .setActivity(this)
                .setNumberTextview(numberTextView)
                .setSloganTextview(sloganTextView)
                .setLoginButton(loginButton)
                .setPrivacyCheckbox(privacyCheckBox)
                .setPrivacyTextview(privacyTextView)
                .setUiErrorListener(new EloginActivityParam.UIErrorListener() {
                    @Override
                    public void onError(String code) {
                        Log.e(TAG, "UIErrorListener.onError:" + code);
                        // With the box unchecked the error is only logged. Otherwise the screen
                        // falls back to code login only when there is no network connection; with
                        // a connection nothing more happens.
                        if (!privacyCheckBox.isChecked()) {
                            return;
                        }
                        if (!Utility.isNetworkConnected(UmengELoginActivityFloat.this)) {
                            dismissDialog();
                            Toast.makeText(c, "您当前网络不稳定，已为您切换为验证码登录", Toast.LENGTH_SHORT).show();
                            startActivity(CodeLoginActivity.getStartIntent(UmengELoginActivityFloat.this, 0, false));
                            finish();
                        }


                    }
                })
                .setLoginOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every click is reported as "3"; when the box is already checked, the
                        // listener does nothing more.
                        ADReporter.getInstance().loginReport("3");
                        if (!privacyCheckBox.isChecked()) {
                            // The dialog is built on the first unchecked click and reused on later
                            // ones.
                            if (licenseDialog == null) {
                                licenseDialog = new LicenseRemindDialog(UmengELoginActivityFloat.this, new OnCallbackAny() {
                                    @Override
                                    public void onCallback(Object obj1, Object obj2) {
                                        // The callback's first argument selects the action: "1"
                                        // checks the box and closes the dialog, "3" opens the user
                                        // agreement page with appName in the query, and "2" opens
                                        // the privacy policy page with companyName and appName.
                                        if (obj1.toString().equals("1")) {
                                            privacyCheckBox.setChecked(true);
                                            licenseDialog.dismiss();
                                        } else if (obj1.toString().equals("3")) {//用户服务协议
                                            String url = getString(R.string.URL_AGREEMENT);
                                            String title = "用户服务协议";
                                            url = url + "?appName=" + appName;
                                            Utility.gotoWeb(getContext(), title, url);
                                        } else if (obj1.toString().equals("2")) {//隐私政策
                                            String url = getString(R.string.URL_ABOUT_PRIVACY);
                                            String title = "隐私政策";
                                            url = url + "?companyName=" + appCompany + "&appName=" + appName;
                                            Utility.gotoWeb(getContext(), title, url);
                                        }

                                    }
                                });

                            }
                            licenseDialog.show();
                            // rlroot is hidden while the dialog is up and shown again in the
                            // dismiss listener.
                            findViewById(R.id.rlroot).setVisibility(View.GONE);
                            // Setting the listener on each click replaces the previous one, so
                            // each dismissal queues only one delayed re-click.
                            licenseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    findViewById(R.id.rlroot).setVisibility(View.VISIBLE);

                                    // After one second the box is checked again and, if it is set,
                                    // the login button is clicked programmatically. Accepting in
                                    // the dialog thus repeats the login click without another tap,
                                    // while closing the dialog unaccepted leaves the screen as it
                                    // was.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (privacyCheckBox.isChecked()) {
                                                findViewById(R.id.login_button).performClick();

                                            }
                                        }
                                    }, 1000);

                                }
                            });
                            return;
                        }


                    }
                });


        GYManager.getInstance().eAccountLogin(params, 5000,
                new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse response) {
                        ADReporter.getInstance().loginReport("1");
                        JZSS.onEvent(JZApp.getAppContext(), "yjdlcgjkqqs", "一键登录成功接口回调数");
                        showDialog();
                        try {
                            String gyuid = response.getGyuid();
                            String msg = response.getMsg();
                            // msg is expected to be JSON with a data object holding token and
                            // expiredTime, and expiredTime is only logged. If any field is
                            // missing, the exception is printed and loginWithToken is not called.
                            JSONObject obj = new JSONObject(msg);
                            JSONObject data = obj.getJSONObject("data");
                            String token = data.getString("token");
                            long expiredTime = data.getLong("expiredTime");
                            Log.d(TAG, "expiredTime:" + expiredTime + " gyuid" + gyuid);
                            loginWithToken(token, gyuid);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(GYResponse response) {
                        // The progress dialog is dismissed first. finish runs after the try block,
                        // so the screen closes whether or not msg parses.
                        dismissDialog();
                        Log.e(TAG, "登录失败 response:" + response);
                        try {
                            String msg = response.getMsg();
                            JSONObject jsonObj = new JSONObject(msg);
                            int code = jsonObj.getInt("errorCode");
                            // An errorCode of -20301 is reported as "4" and every other code as
                            // "2"; a msg without errorCode reports nothing.
                            switch (code) {
                                case -20301:
                                    ADReporter.getInstance().loginReport("4");
                                    break;
                                default:
                                    ADReporter.getInstance().loginReport("2");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });

    }


    /**
     * Rebuilds the privacy line as plain text joined with three link spans. The first is the
     * agreement named in the pre-login result, the second the privacy policy with companyName and
     * appName in its query, and the third the user agreement with appName.
     */
    private void setupPrivacyText(TextView privacyTextView) {
        // 定义协议信息
        final String appCompany = Utility.getUmengSourceMsg(JZApp.getApp()).getAppCompany();
        final String appName = JZApp.getAppContext().getResources().getString(R.string.app_name);

        final String privacyUrl = JZApp.getApp().getString(R.string.URL_ABOUT_PRIVACY) + "?companyName=" + appCompany + "&appName=" + appName;
        final String agreementUrl = JZApp.getApp().getString(R.string.URL_AGREEMENT) + "?appName=" + appName;

        // Adds 8 extra pixels between lines, with the spacing multiplier left at 1.
        privacyTextView.setLineSpacing(8, 1f); // 增加间距的数值

        // 设置可点击的协议文字
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        GyPreloginResult preloginResult = GYManager.getInstance().getPreLoginResult();

        // 构建协议文字
        privacyTextView.setText(""); // 清空原有文字
        privacyTextView.append("登录即表示您已同意");
        privacyTextView.append(createLinkSpan("《" + preloginResult.getPrivacyName() + "》", preloginResult.getPrivacyUrl()));
        privacyTextView.append("、");
        privacyTextView.append(createLinkSpan("《隐私政策》", privacyUrl));
        privacyTextView.append("和");
        privacyTextView.append(createLinkSpan("《用户服务协议》", agreementUrl));
    }

    /**
     * Wraps the whole text in one ClickableSpan that opens url in the app's web screen, with text
     * as the title. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended after
     * it.
     */
    private SpannableString createLinkSpan(String text, String url) {
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开协议链接
                Utility.gotoWeb(UmengELoginActivityFloat.this, text, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the text_third color with no underline; any failure here is
                // printed instead of breaking the drawing.
                try {
                    ds.setColor(getResources().getColor(R.color.text_third));
                    ds.setUnderlineText(false); // 去掉下划线
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        spannableString.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    protected boolean isCloseOnBackEnabled() {
        return false;
    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations makes the screen change without a transition; this is
        // called before super.onPause.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 初始化第三方登录按钮
    private void setupThirdPartyButtons() {
        // One shared listener serves both third-party login buttons, and each of them only closes
        // this screen.
        View.OnClickListener oc = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        findViewById(R.id.wechat_login_button).setOnClickListener(oc);
        findViewById(R.id.qq_login_button).setOnClickListener(oc);

    }


    /**
     * An empty or null token falls back to code login and closes the screen. Otherwise keyLogin
     * runs with "1" as its last argument, and the returned LiveData is observed by an observer
     * that ignores the status.
     */
    private void loginWithToken(String accessToken, String gyuid) {
        if (TextUtils.isEmpty(accessToken)) {
            startActivity(CodeLoginActivity.getStartIntent(this, 0));
            finish();
        } else {
            loginViewModel.keyLogin((BaseActivity) c, accessToken, gyuid, "1").observe((LifecycleOwner) c, new Observer<Integer>() {
                @Override
                public void onChanged(Integer status) {
                }
            });
        }


    }
}
