/*
 * Runs the account login screen, either by phone number and password or by QQ/WeChat
 * authorization. A tap goes to confirmLoginType, which may ask before switching accounts, then to
 * startLogin. From there, checkAndLogin builds a signed phone form, or ShareHelper's callback
 * reaches requestLoginWithToken, which builds a signed token form; either way postLogin sends it.
 * A response with code 1 goes through handleLoginResponse and applyLoginResult, which save the
 * token and may migrate data, then to onLoginSuccess and saveLoginState, which switch the current
 * user and start sync. The shared preference keys SP_LAST_LOGIN_TYPE, SP_LAST_LOGIN_NAME and
 * SP_LAST_LOGIN_OPEN_ID connect one login to the next, and a current user must already exist.
 */
package com.lormevio.accounting.jz;

import okhttp3.ResponseBody;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import rx.functions.Action1;
import rx.Subscriber;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.LoginResponse;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.LoginEvent;
import com.lormevio.accounting.event.UserSwitchEvent;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.sync.SignatureService;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.tinker.app.AppConfig;
import com.lormevio.accounting.utils.ApiUrls;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.util.BaseResult;
import com.lormevio.accounting.utils.HttpHelper;
import com.lormevio.accounting.util.HttpResponseCallback;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.skin.core.SkinManager;
import com.skin.core.SkinResources;
import com.belnorex.yysharelib.ShareHelper;

import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Acts as the click listener for every button on the screen and as the ShareHelper listener that
 * receives the results of third-party authorization.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ShareHelper.ShareListener {
    private EditText phoneEdit;
    private EditText pwdEdit;

    /**
     * The merchant id and sign key go into every request form and into the signature strings, so
     * they must match what the server uses to check signMsg. The *_KEY constants below are the
     * form field names shared by the phone and token requests.
     */
    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String MOBILE_NO_KEY = "mobileNo";
    private static final String PWD_KEY = "pwd";
    private static final String MERCHANT_ACCT_ID_KEY = "merchantacctId";
    private static final String SIGN_TYPE_KEY = "signType";
    private static final String SIGN_TYPE_VALUE = "1";
    private static final String SOURCE_KEY = "source";
    private static final String SIGN_MSG_KEY = "signMsg";
    private static final String CUSER_ID_KEY = "cuserid";

    /**
     * Not used as a request address here: checkAndLogin appends it to the trimmed password before
     * hashing, so changing it changes every password hash sent to the server.
     */
    private static final String BASE_URL = "http://www.host.example/";

    private Logger logger = new Logger();

    /**
     * Times in milliseconds of the last accepted QQ and WeChat taps. The starting value of -1
     * makes the first tap's difference far above the 1000 ms window, so it always passes.
     */
    long lastWechatClickTime = -1;
    long lastQqClickTime = -1;

    /**
     * 手势密码忘记密码用了该 Activity.
     */
    private static final String FORGET_LOCK_PWD_EXTRA = "PARAM_TYPE_FORGET_LOCK_PWD";

    /**
     * startActivity flows and fillPhoneFromIntent treat this flag the same as the forget flag, but
     * onLoginSuccess checks only FORGET_LOCK_PWD_EXTRA, so a change-password login does not take
     * the forget branch unless the account is the same.
     */
    private static final String CHANGE_PWD_EXTRA = "PARAM_TYPE_CHANGE_PWD";

    private static final String USER_PHONE_EXTRA = "PARAM_USER_PHONE";

    /**
     * Builds the entry used by the forgotten gesture-password flow. onLoginSuccess reads the flag
     * again to decide whether to clear the stored gesture lock.
     */
    public static Intent createForgetPwdIntent(Context context, String phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(FORGET_LOCK_PWD_EXTRA, true);
        intent.putExtra(USER_PHONE_EXTRA, phone);
        return intent;
    }

    /**
     * Prefills the phone the same way as the forget intent, but it sets a different flag, so the
     * lock-clearing branch depends only on whether the account stays the same.
     */
    public static Intent createChangePwdIntent(Context context, String phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(CHANGE_PWD_EXTRA, true);
        intent.putExtra(USER_PHONE_EXTRA, phone);
        return intent;
    }

    /**
     * Without a current user the activity shows a toast and finishes before any layout is set.
     * Later code calls JZApp.getCurrentUser().getUserId() without null checks and relies on this
     * guard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = JZApp.getCurrentUser();
        if (user == null) {
            showToast(getString(R.string.user_error_toast));
            finish();
        } else {
            setContentView(R.layout.activity_login);
            initViews();
            fillPhoneFromIntent(getIntent());
        }
    }


    /**
     * Lets an activity that is already running receive a new phone prefill without being
     * recreated.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fillPhoneFromIntent(intent);
    }

    /**
     * Both branches do the same thing: put the passed phone in the phone field and move focus to
     * the password field. An intent with neither flag leaves the fields as they are.
     */
    private void fillPhoneFromIntent(Intent intent) {
        if (intent.getBooleanExtra(FORGET_LOCK_PWD_EXTRA, false)) {// 忘记手势密码发过来的
            String userPhone = intent.getStringExtra(USER_PHONE_EXTRA);
            phoneEdit.setText(userPhone);
            pwdEdit.requestFocus();

        } else if (intent.getBooleanExtra(CHANGE_PWD_EXTRA, false)){// 修改密码发过来的
            String userPhone = intent.getStringExtra(USER_PHONE_EXTRA);
            phoneEdit.setText(userPhone);
            pwdEdit.requestFocus();
        }
    }

    /**
     * The toolbar is first set through the delegate and the up arrow is enabled. With a
     * non-default skin, the navigation icon is tinted with the skin's login color, and -1 means
     * the skin has no such color, so it is left untinted. With the default skin, super is called,
     * which sets the toolbar a second time. If there is no action bar, nothing else happens.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (!SkinManager.getInstance().isDefaultSkin()) { // 如果使用了皮肤
                int colorPrimaryDark = SkinManager.getInstance().getResources().getColor("skin_color_login_primary");
                if (colorPrimaryDark != -1) {
                    Drawable upArrow = toolbar.getNavigationIcon();
                    if (upArrow != null) {
                        upArrow.setColorFilter(colorPrimaryDark, PorterDuff.Mode.SRC_IN);
                        toolbar.setNavigationIcon(upArrow);
                    }
                }
            } else {
                super.setSupportActionBar(toolbar);
            }
        }
    }

    /**
     * Wires every clickable view to onClick and sets up the skin-dependent styling. It must run
     * after setContentView, because phoneEdit and pwdEdit are assigned here and
     * fillPhoneFromIntent uses them.
     */
    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        View submit = findViewById(R.id.login_submit);
        submit.setOnClickListener(this);

        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);

        final LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.reg_phone_layout);
        phoneEdit = (EditText) findViewById(R.id.reg_phone);
        pwdEdit = (EditText) findViewById(R.id.login_pwd);

        // Skin lookups can return null drawables, and the focus listeners below skip a background
        // change when the drawable is null, so the layout keeps its current background.
        SkinResources skinResources = SkinManager.getInstance().getResources();
        final Drawable selectedBg = skinResources.getDrawable("skin_bg_login_border_bottom_selected");
        final Drawable unselectedBg = skinResources.getDrawable("skin_bg_login_border_bottom_unselected");

        // -1 marks a color the skin does not define, and in that case the layout's own hint color
        // stays.
        int secondColor = skinResources.getColor("skin_color_login_second");
        if (secondColor != -1) {
            phoneEdit.setHintTextColor(secondColor);
            pwdEdit.setHintTextColor(secondColor);
        }

        // Swaps the underline background of the surrounding layout on focus change, so the field
        // being edited shows the selected border and the other field shows the unselected one.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (selectedBg != null)//noinspection deprecation
                        phoneLayout.setBackgroundDrawable(selectedBg);
                } else {
                    if (unselectedBg != null)//noinspection deprecation
                        phoneLayout.setBackgroundDrawable(unselectedBg);
                }
            }
        });


        final LinearLayout pwdLayout = (LinearLayout) findViewById(R.id.login_pwd_layout);
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (selectedBg != null)//noinspection deprecation
                        pwdLayout.setBackgroundDrawable(selectedBg);
                } else {
                    if (unselectedBg != null)//noinspection deprecation
                        pwdLayout.setBackgroundDrawable(unselectedBg);
                }
            }
        });

        View register = findViewById(R.id.register);
        register.setOnClickListener(this);

        View forgot = findViewById(R.id.forgot);
        forgot.setOnClickListener(this);

        // With third-party login turned off, both the QQ/WeChat buttons and their hint are removed
        // from the layout (GONE, not just hidden).
        if (AppConfig.HIDE_THIRD_LOGIN) {
            findViewById(R.id.login_thirdparty).setVisibility(View.GONE);
            findViewById(R.id.login_thirdparty_hint).setVisibility(View.GONE);
        }
    }


    /**
     * Register and forgot-password open other screens directly. Submit, WeChat and QQ go through
     * confirmLoginType with the type strings "mobile", "wechat" and "qq", and startLogin,
     * postLogin and the stored preferences compare against these same strings.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.register: {
                JZSS.onEvent(this, "login_register", "登陆-注册");
                intent.setClass(this, RegisterPhoneActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.login_submit: {
                confirmLoginType("mobile");
                break;
            }
            case R.id.forgot: {
                JZSS.onEvent(this, "login_forget_pwd", "登陆-忘记密码");
                intent.setClass(this, ForgotPwdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.login_weixin: {
                confirmLoginType("wechat");
                break;
            }
            case R.id.login_qq: {
                confirmLoginType("qq");
                break;
            }
        }
    }

    /**
     * Checks before any network call whether the user is switching away from the last saved login.
     * Despite their names, lastLoginOpenId holds SP_LAST_LOGIN_TYPE and loginOpenId holds
     * SP_LAST_LOGIN_NAME. With no saved type it proceeds. With the same type, QQ/WeChat proceed,
     * but phone login proceeds only if the typed number equals the saved name. Any other case asks
     * first.
     */
    private void confirmLoginType(final String type) {
        boolean needLogin = false;

        String lastLoginOpenId = AppUtils.getSpString(LoginActivity.this, "SP_LAST_LOGIN_TYPE");
        String loginOpenId = AppUtils.getSpString(LoginActivity.this, "SP_LAST_LOGIN_NAME");
        if (TextUtils.isEmpty(lastLoginOpenId)) {
            needLogin = true;
        } else {
            // Example: the last login was by phone with number A, and the user types number B. The
            // types match but the names differ, so needLogin stays false and the dialog appears.
            if (type.equals(lastLoginOpenId)) {
                if ("mobile".equals(type)) {
                    if (phoneEdit.getText().toString().equals(loginOpenId)) {
                        needLogin = true;
                    }
                } else {
                    needLogin = true;
                }
            }
        }

        if (needLogin) {// 同一账户的不同登录方式或者未登录，放行
            startLogin(type);
        } else {
            // Prefixes the dialog label by the saved type, keeping the phone label for unknown
            // types. For phone logins the saved number is masked with AppUtils.hidePhone before
            // being shown.
            String name = "手机号";
            if ("mobile".equals(lastLoginOpenId)) {
                name = "手机号";
                loginOpenId = AppUtils.hidePhone(loginOpenId);
            } else if ("qq".equals(lastLoginOpenId)) {
                name = "QQ-";
            } else if ("wechat".equals(lastLoginOpenId)) {
                name = "微信-";
            }
            String msg = String.format("您已用%s登录过，确定用新账户登录？", name + loginOpenId);
            new AlertDialog.Builder(LoginActivity.this)
                    .setTitle("温馨提示")
                    .setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startLogin(type);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

    }

    /**
     * Runs only after postLogin sees code 1. A missing result or a user without an id stops the
     * progress indicator and shows the generic error. Otherwise the account's identity is the
     * phone or openId passed in, or the server's mobile number when that is empty. The login
     * continues if this identity equals SP_LAST_LOGIN_OPEN_ID, if the type differs from the saved
     * type, or if the login is by phone. So the confirmation dialog appears only for a new
     * identity on the same third-party platform.
     */
    private void handleLoginResponse(final LoginResponse response, final String type, String phone) {
        LoginResponse.LoginData loginData = response.getResult();
        if (loginData == null) {
            logger.error("login ok but null result !");
            dismissProgress();
            showToast(getString(R.string.friendly_error_toast));
        } else {
            final User user = loginData.getUser();
            if (user == null || TextUtils.isEmpty(user.getUserId())) {
                logger.error("login result null user !");
                dismissProgress();
                showToast(getString(R.string.friendly_error_toast));
            } else {
                String openId = null;
                boolean needLogin = false;

                String lastLoginOpenId = AppUtils.getSpString(LoginActivity.this, "SP_LAST_LOGIN_OPEN_ID");
                String lastLoginType = AppUtils.getSpString(LoginActivity.this, "SP_LAST_LOGIN_TYPE");
                String lastLoginName = AppUtils.getSpString(LoginActivity.this, "SP_LAST_LOGIN_NAME");
                if (TextUtils.isEmpty(phone)) {
                    openId = loginData.getUser().getMobileNo();
                } else
                    openId = phone;

                // Example: the saved values are type "wechat" with open id U. A new WeChat login
                // with union id V fails all three tests and opens the dialog, while union id U
                // passes the first test. With nothing saved, the type never equals the saved type,
                // so the login passes the second test.
                if (TextUtils.equals(openId, lastLoginOpenId)) {
                    needLogin = true;
                } else if (!type.equals(lastLoginType)) {
                    needLogin = true;
                } else if ("mobile".equals(type)) { // 手机号登录, 放行
                    needLogin = true;
                }

                if (needLogin) {
                    // 同一账户的不同登录方式或者未登录，放行
                    applyLoginResult(response, type);
                } else {
                    // 不同账户弹框提示
                    String name = "手机号";
                    if ("mobile".equals(lastLoginType)) {
                        name = "手机号";
                        lastLoginName = AppUtils.hidePhone(lastLoginName);
                    } else if ("qq".equals(lastLoginType)) {
                        name = "QQ-";
                    } else if ("wechat".equals(lastLoginType)) {
                        name = "微信-";
                    }

                    String msg = String.format("您已用%s登录过，确定用新账户登录？", name + lastLoginName);
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("温馨提示")
                            .setMessage(msg)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    applyLoginResult(response, type);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Phone logins are validated and sent by checkAndLogin. QQ and WeChat taps are debounced: the
     * time is updated only when a tap is accepted. For example, with an accepted tap at 5000, a
     * tap at 5800 (difference 800) is ignored and a tap at 6100 is accepted. The authorization
     * result comes back through onActivityResult into the onAuth callbacks.
     */
    private void startLogin(String type) {
        if ("mobile".equals(type)) { // 手机号
            checkAndLogin();
        } else if ("qq".equals(type)) {
            long currQqClickTime = System.currentTimeMillis();
            if (currQqClickTime - lastQqClickTime <= 1000) return;
            lastQqClickTime = currQqClickTime;
            JZSS.onEvent(this, "login_qq", "登陆-QQ");
            ShareHelper.loginQQ(this);
        } else if ("wechat".equals(type)) {
            long currWchatClickTime = System.currentTimeMillis();
            if (currWchatClickTime - lastWechatClickTime <= 1000) return;
            lastWechatClickTime = currWchatClickTime;
            JZSS.onEvent(this, "login_weichat", "登陆-微信");
            ShareHelper.loginWechat(this);
        }
    }

    private String authToken;

    /**
     * Set only by requestLoginWithToken, and passed to saveLoginState by onLoginSuccess. For phone
     * logins it keeps any earlier value, but saveLoginState replaces it with the mobile number
     * when one is present.
     */
    private String loginOpenId;

    /**
     * Builds the third-party form: the current user's id, the auth token and type, the nickname,
     * photo and gender only when they are non-empty, the union id, then the merchant, sign-type
     * and source fields.
     */
    private void requestLoginWithToken(String authToken, String openId, String type, String nickName, String photoUrl, String gender) {
        String userId = JZApp.getCurrentUser().getUserId();
        this.authToken = authToken;
        this.loginOpenId = openId;
        okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
        params.add("cuserid", userId);
        params.add("auth_token", authToken);
        params.add("type", type);
        if (!TextUtils.isEmpty(nickName)) {
            params.add("crealname", nickName);
        }
        if (!TextUtils.isEmpty(photoUrl)) {
            params.add("cicon", photoUrl);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.add("cgender", gender);
        }
        if (!TextUtils.isEmpty(openId)) {
            params.add("cunionid", openId);
        }
        params.add(MERCHANT_ACCT_ID_KEY, MERCHANT_ID);
        params.add(SIGN_TYPE_KEY, SIGN_TYPE_VALUE);
        params.add(SOURCE_KEY, AppUtils.getSource(getApplicationContext()));

        // 参数签名校验
        String signMsg = AppUtils.md5(String.format(Locale.CHINA, "signType=%s&merchantacctId=%s&auth_token=%s&key=%s", SIGN_TYPE_VALUE, MERCHANT_ID, authToken, "YOUR_APP_KEY"), true);
        logger.debug("sign->%s", signMsg);
        params.add(SIGN_MSG_KEY, signMsg);

        // openId goes in as postLogin's third argument, which handleLoginResponse then treats as
        // the account identity.
        postLogin(params, type, openId);

    }

    /**
     * 分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to ShareHelper first, with this activity as the listener, so a
        // QQ/WeChat authorization result reaches onAuthSuccess, onAuthFailed or onAuthCancel.
        ShareHelper.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkAndLogin() {
        String phone = phoneEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();

        // If showProgressAndCheck returns false, the method stops before any validation or
        // request.
        if (!showProgressAndCheck()) {
            return;
        }

        // The checks run in order, and only the first failure is reported, as a toast plus an
        // error on the field. Passwords of five characters or fewer are rejected: "12345" fails
        // and "123456" passes.
        if (TextUtils.isEmpty(phone)) {
            String errStr = getString(R.string.login_phone_error);
            showToast(errStr);
            phoneEdit.setError(errStr);
        } else if (!AppUtils.isPhoneNumber(phone)) {
            String errStr = getString(R.string.reg_phone_error);
            showToast(errStr);
            phoneEdit.setError(errStr);
        } else if (TextUtils.isEmpty(pwd)) {
            String errStr = getString(R.string.login_pwd_error);
            showToast(errStr);
            pwdEdit.setError(errStr);
        } else if (pwd.length() <= 5) {
            String errStr = getString(R.string.reg_pwd_error);
            showToast(errStr);
            pwdEdit.setError(errStr);
        } else {
            showProgressDialog(false);
            // The password is sent only as a hash of its trimmed value with BASE_URL appended.
            // signMsg then covers signType, merchantacctId, mobileNo and the hashed pwd, followed
            // by the key, in that order. cuserid is added after the signature and is not part of
            // it.
            String password = AppUtils.md5(pwd.trim() + BASE_URL, false);
            String signMsg = AppUtils.md5(("signType=" + SIGN_TYPE_VALUE + "&merchantacctId=" + MERCHANT_ID + "&mobileNo=" + phone + "&pwd=" + password) + "&key=" + SIGN_KEY, true);

            okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
            params.add(SIGN_TYPE_KEY, SIGN_TYPE_VALUE);
            params.add(MERCHANT_ACCT_ID_KEY, MERCHANT_ID);
            params.add(MOBILE_NO_KEY, phone);
            params.add(PWD_KEY, password);
            params.add(SIGN_MSG_KEY, signMsg);
            params.add(CUSER_ID_KEY, JZApp.getCurrentUser().getUserId());

            postLogin(params, "mobile", phone);
        }

    }

    /**
     * Adds the model, an OS string such as Android_<release>_<display>, the brand, the IMEI when
     * AppUtils returns one, and the screen size as width*height, for example 1080*1920. It changes
     * the given builder and returns it. Because postLogin calls it after both signatures are
     * computed, these fields are never signed.
     */
    private okhttp3.FormBody.Builder addDeviceInfo(okhttp3.FormBody.Builder params) {
        // 设备信息
        params.add("cmodel", Build.MODEL);
        params.add("cphoneos", "Android_" + Build.VERSION.RELEASE + "_" + Build.DISPLAY);
        params.add("cphonebrand", Build.BRAND);
        String imei = AppUtils.getImei(getContext());
        if (!TextUtils.isEmpty(imei)) {
            params.add("cimei", imei);
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        params.add("cres", point.x + "*" + point.y);
        return params;
    }

    /**
     * The URL is chosen from the type: "mobile" uses the phone endpoint and any other type uses
     * the third-party endpoint. A code other than 1 shows the server's desc; as the existing
     * comment notes, a wrong password also ends here. Transport or parse failures show the
     * exception text.
     */
    private void postLogin(okhttp3.FormBody.Builder params, final String type, final String mobileNo) {
        showProgress();
        String loginUrl;
        if ("mobile".equals(type)) {
            loginUrl = ApiUrls.LOGIN_MOBILE;
        } else {
            loginUrl = ApiUrls.LOGIN_THIRD_PARTY;
        }

        HttpHelper.post(getApplicationContext(), loginUrl, addDeviceInfo(params), new HttpResponseCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                LoginResponse response = (LoginResponse) result;
                if (response.getCode() == 1) {
                    handleLoginResponse(response, type, mobileNo);
                } else {
                    //登录失败（密码输入错误也会走到这里，请注意）
                    new Logger().error("login failed!, result->%s", response);
                    showError(response.getDesc());
                }
            }

            @Override
            public BaseResult parse(ResponseBody responseBody) throws Exception {
                return parseResponse(responseBody);
            }

            @Override
            public void onFailure(Exception e) {
                showError(e.toString());
            }

            public LoginResponse parseResponse(ResponseBody responseBody) throws Exception {
                // Dates in the response are parsed with this exact pattern. In debug builds the
                // body is read fully into a string so it can be logged before parsing; otherwise
                // Gson reads the stream directly.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();
                LoginResponse response;
                if (AppConfig.DEBUG) {
                    String loginRes = responseBody.string();
                    logger.info("loginRes->" + loginRes);
                    response = gson.fromJson(loginRes, LoginResponse.class);
                } else {
                    response = gson.fromJson(new InputStreamReader(responseBody.byteStream()), LoginResponse.class);
                }
                return response;
            }

            // Every error path stops the progress indicator here and falls back to the generic
            // message when the text is empty.
            void showError(String msg) {
                dismissProgress();
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    showToast(getString(R.string.friendly_error_toast));
                }
            }

        });
    }

    /**
     * Saves appId and accessToken before checking the user, so they are stored even when the user
     * is then rejected. If the returned user matches the current user, it takes the current user's
     * extra data (such as the lock settings) and finishes immediately. A different user first has
     * its data merged by updateOldUserMsg: a true result continues to onLoginSuccess, false shows
     * a conflict, and an error shows a save failure.
     */
    private void applyLoginResult(LoginResponse response, final String loginType) {
        LoginResponse.LoginData loginData = response.getResult();
        if (loginData == null) {
            logger.error("login ok but null result !");
        } else {
            saveTokenToLocal(getApplicationContext(), loginData);
            final User user = loginData.getUser();
            if (user == null || user.getUserId() == null) {
                dismissProgress();
                showToast("登录失败，空用户！");
            } else if (user.getUserId().equals(JZApp.getCurrentUser().getUserId())) {
                dismissProgress();
                user.setUserExtra(JZApp.getCurrentUser().getUserExtra());
                onLoginSuccess(user, loginType);
            } else { // 新用户登录了APP, 保存数据
                // In the method reference, updateOldUserMsg(...) runs as soon as this expression
                // is evaluated; only blockingGet is deferred to subscription, and
                // workerThreadChange decides which threads that runs on.
                addSubscription(rx.Observable.fromCallable(APIServiceManager.getInstance().getSyncRecordService().updateOldUserMsg(getApplicationContext(), loginData.getUser(), loginData, false)::blockingGet)
                        .compose(JZApp.workerThreadChange())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                Boolean aBoolean = (Boolean) o;
                                dismissProgress();
                                if (aBoolean) {
                                    onLoginSuccess(user, loginType);
                                } else {
                                    LoginActivity.this.showToast("登录失败, 数据冲突");
                                }
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object o) {
                                dismissProgress();
                                LoginActivity.this.showToast("保存出错");
                            }
                        }));
            }

        }
    }

    /**
     * For a different account outside the forget flow, it switches the current user, saves the
     * login state and opens the main screen. For the forget flow or the same account, it also
     * clears the gesture lock switch and password, saves the user through updateUser, and opens
     * the main screen only after that save succeeds. In both cases the saved "userId" preference
     * and JZApp's current user are updated first.
     */
    private void onLoginSuccess(User user, final String loginType) {
        boolean forgetPwd = getIntent().getBooleanExtra(FORGET_LOCK_PWD_EXTRA, false);
        if (!forgetPwd && !JZApp.getCurrentUser().getUserId().equals(user.getUserId())) {
            showToast(getString(R.string.login_success_toast));
            AppUtils.putSpString(getApplicationContext(), "userId", user.getUserId());
            JZApp.setCurrentUser(user);
            saveLoginState(LoginActivity.this.getContext(), user, loginType, loginOpenId);

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("fragment", "accountFragment_loading");
            startActivity(intent);
            finish();
        } else {
            showToast(getString(R.string.login_success_toast));
            AppUtils.putSpString(getApplicationContext(), "userId", user.getUserId());
            JZApp.setCurrentUser(user);
            final User finalUser = user;
            // A finished forget-password login must leave no gesture lock, or the user would hit
            // the lock they could not open. A re-login to the same account, which also takes this
            // branch, clears the lock as well.
            user.getUserExtra().setLockPwdState(0);// 清除手势密码开关
            user.getUserExtra().setLockPwd(null);// 清除手势密码
            addSubscription(rx.Observable.fromCallable(APIServiceManager.getInstance().getUserService().updateUser(getApplicationContext(), user)::blockingGet)
                    .compose(JZApp.workerThreadChange())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            saveLoginState(LoginActivity.this.getContext(), finalUser, loginType, loginOpenId);

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("fragment", "accountFragment_loading");
                            startActivity(intent);
                            finish();
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            LoginActivity.this.showToast("更新用户信息失败！");

                        }
                    })
            );
        }
    }

    // 保存令牌
    private void saveTokenToLocal(Context context, LoginResponse.LoginData loginData) {
        // Stores appId and accessToken under these two preference keys.
        AppUtils.putSpString(context, "appId", loginData.getAppId());
        AppUtils.putSpString(context, "accessToken", loginData.getAccessToken());
    }

    // 登录时保存登录数据
    public static void saveLoginState(Context context, User user, final String type, final String openId) {
        // The user is looked up again by id. If the lookup fails, onError calls onNext with the
        // user passed to this method, so the steps below run in both cases. No scheduler is
        // applied in this chain, so the lookup runs on the thread that calls this method.
        final Context appContext = context.getApplicationContext();

        rx.Observable.fromCallable(APIServiceManager.getInstance().getUserService().getUserById(appContext, user.getUserId())::blockingGet)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onNext(user);
                    }

                    @Override
                    public void onNext(Object o) {
                        User user = (User) o;
                        JZApp.setCurrentUser(user);
                        // The order matters: the current user is set before the events are posted,
                        // so UserSwitchEvent and LoginEvent listeners see the new account, and
                        // sync starts for it.
                        SyncService.start(appContext, user);

                        UserSwitchEvent event = new UserSwitchEvent(JZApp.getCurrentUser());
                        event.setLogin(true);
                        JZApp.getEBus().post(event);
                        JZApp.getEBus().post(new LoginEvent(user));
                        SyncService.requestSync(appContext, true, user.getUserId());
                        SignatureService.start(appContext);

                        // These preferences drive the next login's checks in confirmLoginType and
                        // handleLoginResponse. For a phone login with a number, both name and open
                        // id become the number. Otherwise the name is the real name and the open
                        // id is the one passed in; for example, a WeChat login with union id U and
                        // name N saves N and U.
                        AppUtils.putSpString(appContext, "SP_LAST_LOGIN_ID", user.getUserId());
                        AppUtils.putSpString(appContext, "SP_LAST_LOGIN_TYPE", type);

                        String loginName = user.getRealName(); // 其他第三方用户名
                        String openIdLocal = openId;// 保存用户id, 用于唯一识别用户
                        if ("mobile".equals(type) && !TextUtils.isEmpty(user.getMobileNo())) {
                            loginName = user.getMobileNo();// 手机号登录用手机号唯一识别
                            openIdLocal = loginName;
                        }

                        AppUtils.putSpString(appContext, "SP_LAST_LOGIN_NAME", loginName);
                        AppUtils.putSpString(appContext, "SP_LAST_LOGIN_OPEN_ID", openIdLocal);
                    }
                });
    }

    /**
     * Cancellation only shows the platform's message; the progress indicator and the saved state
     * are not touched.
     */
    @Override
    public void onAuthCancel(String platform, String msg) {
        showToast(msg);
    }

    @Override
    public void onAuthFailed(String platform, String msg, @Nullable Throwable e) {
        showToast(msg);
        logger.error(platform + "三方登录失败！->" + msg, e);
    }

    @Override
    public void onAuthSuccess(String platform, ShareHelper.ShareResult shareInfo) {
        // The platform string becomes the login type, so it is what gets saved as
        // SP_LAST_LOGIN_TYPE and later compared with "qq" and "wechat". The union id becomes the
        // open id that identifies the account.
        showToast("授权成功，登录中...");
        logger.debug(platform + "授权成功->" + shareInfo);
        requestLoginWithToken(
                shareInfo.authToken, shareInfo.unionId, platform,
                shareInfo.nickName,// 昵称
                shareInfo.iconUrl,// photo url
                shareInfo.gender//Gender

        );
    }

}
