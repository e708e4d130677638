/*
 * Static helpers for the phone login, registration and phone-binding screens. They request SMS
 * verification codes, falling back to an image-code dialog when the server asks for one, and count
 * down the resend button. They also send signed login and registration requests, then finish a
 * login by saving tokens, updating the local user, starting sync and navigating. Static state is
 * shared between calls: mImgCodeDialog, wakeLock and mYType. Login runs loginByMobile, then
 * handleLoginResult, then onLoginSuccess; registration runs doRegister, then updateUserThenLogin,
 * then onLoginSuccess. destroyDialog clears the dialog and wake lock that the code-request path
 * leaves behind.
 */
package com.lormevio.accounting.jz.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.busEvents.WebRefreshEvent;
import com.lormevio.accounting.data.VipUserConfigData;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.jz.AccountFragment;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.IdentityActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.LockPwdActivity;
import com.lormevio.accounting.jz.LoginActivity;
import com.lormevio.accounting.jz.MainActivity;
import com.lormevio.accounting.jz.MineFragment;
import com.lormevio.accounting.jz.WebX5Activity;
import com.lormevio.accounting.jz.invite.InviteActivity;
import com.lormevio.accounting.jz.setup.BindInputPhoneActivity;
import com.lormevio.accounting.jz.setup.UserAccountActivity;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.AboutUsData;
import com.lormevio.accounting.net.data.ImageCodeData;
import com.lormevio.accounting.net.data.LoginResultObject;
import com.lormevio.accounting.net.data.RegisterDoneData;
import com.lormevio.accounting.sync.SignatureService;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.utils.Base64;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.ToastCompat;
import com.lormevio.accounting.utils.Utility;
import com.jz.base_api.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginOrRegisterHelper {

    /**
     * Signing inputs for loginByMobile: SIGN_KEY is appended as "&key=..." to the parameter string
     * before hashing and is never sent itself. MERCHANT_ACCT_ID goes both into the hashed string
     * and into the request map.
     */
    private final static String SIGN_KEY = "YOUR_SIGN_KEY";
    private final static String MERCHANT_ACCT_ID = "YOUR_MERCHANT_ACCT_ID";

    /**
     * Parameter names used twice in loginByMobile, once in the hashed string and once as map keys.
     * Changing a name here changes both together, which keeps the signed text and the sent fields
     * in step.
     */
    private final static String KEY_SIGN_TYPE = "signType";
    private final static String KEY_MERCHANT_ACCT_ID = "merchantacctId";
    private final static String KEY_MOBILE_NO = "mobileNo";
    private final static String KEY_PWD = "pwd";
    private final static String KEY_SIGN_MSG = "signMsg";
    private final static String KEY_CUSER_ID = "cuserid";
    private final static String KEY_CHANNEL = "channel";
    private final static String KEY_SOURCE = "source";

    /**
     * Sent as the signType value and also written into the hashed string, so both places always
     * carry the same value.
     */
    private static final String SIGN_TYPE_VALUE = "1";


    /**
     * Partial wake lock held while the 60-second resend countdown runs. It is released and nulled
     * in the countdown's onError or onComplete, or in destroyDialog, whichever comes first.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * The one image-code dialog shared by showImgCodeDialog, requestNewImgCode, countDownCodeBtn
     * and destroyDialog. It is null when no dialog has been built or after it has been dismissed
     * through those paths.
     */
    public static Dialog mImgCodeDialog;

    /**
     * Request type used when a caller passes no yType. The image dialog's dismiss listener sets it
     * back to "13", so any other value only lasts until that dialog closes.
     */
    public static String mYType = "13";

    /**
     * Passes a null yType, so the request falls back to the static mYType.
     */
    public static void requestImgCode(final BaseActivity activity, final String mobileNumber, final String imgCode, final TextView sendBtn, EditText et_code, boolean isRegister) {
        requestImgCode(activity, mobileNumber, null, imgCode, sendBtn, et_code, isRegister);
    }


    /**
     * Asks the server to send an SMS code, using the registration endpoint when doRegister is true
     * and the bind endpoint otherwise. Result code 1 starts the resend countdown. Code 2 means an
     * image code is needed or was wrong, so the dialog is shown with the returned picture. Any
     * other code shows the server text and, if an image code had been typed, fetches a new
     * picture. The progress dialog shown in onSubscribe is dismissed on every success branch and
     * on error.
     */
    public static void requestImgCode(final BaseActivity activity, final String mobileNumber, String yType, final String imgCode, final TextView sendBtn, final EditText codeEditText, final boolean doRegister) {
        long currentTime = System.currentTimeMillis();
        // A non-empty yType wins; otherwise mYType is used. The chosen value is passed on to
        // showImgCodeDialog, so a retry from the dialog keeps the same type.
        final String requestType = !TextUtils.isEmpty(yType) ? yType : mYType;
        // Request digest built from the mobile number, this call's millisecond time and a fixed
        // suffix. The same currentTime value is sent alongside it, so the timestamp and digest
        // must come from this one reading. For example, mobile M at time T hashes the text "M" +
        // "T" + suffix.
        String pwd = Utility.getMd5(mobileNumber + currentTime + "YOUR_REQUEST_SALT", false);
        Single<NetRes<ImageCodeData>> netResSingle;
        if (doRegister){
            netResSingle = JZApp.getJzNetApi().requestYMZ(mobileNumber, requestType, "0", currentTime, pwd, imgCode);
        }else {
            netResSingle = JZApp.getJzNetApi().bindRequestYMZ(mobileNumber,requestType,"0",currentTime,pwd,imgCode);
        }
        // The subscription is registered with the activity through addDisposable, which ties the
        // request to that screen.
        netResSingle.compose(JZApp.workerSIOThreadChange())
                .subscribe(new SingleObserver<NetRes<ImageCodeData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        activity.addDisposable(d);
                        activity.showDialog();
                    }

                    @Override
                    public void onSuccess(NetRes<ImageCodeData> res) {
                        if (res.getCode() == 1) {
                            JZSS.onEvent(activity, "register_img_success", "注册-图片验证码成功");
                            //获取验证码成功
                            countDownCodeBtn(activity, sendBtn, codeEditText);
                            activity.showToast("发送验证码成功");
                            if (mImgCodeDialog != null && mImgCodeDialog.isShowing()) {
                                mImgCodeDialog.dismiss();
                                mImgCodeDialog = null;
                            }
                        } else if (res.getCode() == 2) { //验证码错误
                            String base64Img = null;
                            ImageCodeData imageCodeData = res.getResult();
                            if (imageCodeData != null) {
                                base64Img = imageCodeData.getImage();
                            }
                            showImgCodeDialog(activity, base64Img, requestType, mobileNumber, sendBtn, codeEditText, doRegister);
                        } else {
                            activity.showToast(res.getDesc());
                            // A picture is only refreshed when this request carried an image code,
                            // that is, when it was sent from the dialog. The first request, made
                            // without one, needs no new image.
                            if (!TextUtils.isEmpty(imgCode)) {
                                requestNewImgCode(activity, mobileNumber);
                            }
                        }
                        activity.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.log.e("getImgCode failed! ", e);
                        activity.showToast("请求数据失败!");
                        activity.dismissDialog();
                    }
                });
    }

    /**
     * Builds a fresh dialog and replaces the static reference to any earlier one. It shows the
     * decoded image, lets the user refresh it, and on send re-runs requestImgCode with the typed
     * code. Outside touches do not cancel it, so the user closes it only through its own controls
     * or after a successful send.
     */
    public static void showImgCodeDialog(final BaseActivity activity, String base64Img, String yType, final String et_mobile, final TextView sendBtn, final EditText codeEditText, final boolean doRegister) {
        mImgCodeDialog = new Dialog(activity, R.style.dialog2);
        mImgCodeDialog.setContentView(R.layout.dialog_img_code);
        mImgCodeDialog.setCanceledOnTouchOutside(false);
        // Any dismissal, including through destroyDialog or countDownCodeBtn, restores the default
        // request type.
        mImgCodeDialog.setOnDismissListener(dialog -> mYType = "13");
        final EditText codeInput = (EditText) mImgCodeDialog.findViewById(R.id.et_code);
        codeInput.setText(null);
        // A null string gives null bytes, so the image view keeps whatever its layout shows.
        byte[] imgBytes = base64Img != null ? Base64.decode(base64Img.getBytes()) : null;
        if (imgBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            ImageView imageView = (ImageView) mImgCodeDialog.findViewById(R.id.iv_code);
            imageView.setImageBitmap(bitmap);
        }
        mImgCodeDialog.findViewById(R.id.btn_refresh).setOnClickListener(v -> requestNewImgCode(activity, et_mobile));
        mImgCodeDialog.findViewById(R.id.btn_send_code).setOnClickListener(v1 -> {
            String imgCode = codeInput.getText().toString();
            // An empty entry is rejected locally with a toast, and no request is sent.
            if (TextUtils.isEmpty(imgCode)) {
                activity.showToast("请输入验证码");
            } else {
                JZSS.onEvent(activity, "register_submit_img", "注册-点击提交图片验证码");
                // Passes the yType this dialog was built with, so the retry uses the same request
                // type.
                requestImgCode(activity, et_mobile, yType, imgCode, sendBtn, codeEditText, doRegister);
            }
        });
        // Showing is posted to the UI handler and skipped once the activity is destroyed. Showing
        // a dialog on a destroyed activity's window throws on Android.
        JZApp.getDefaultUIHandler().post(() -> {
            if (activity.isDestroyed()) {
                return;
            }
            mImgCodeDialog.show();
        });
    }

    /**
     * 获取验证码后的1分钟倒计时*
     */
    public static void countDownCodeBtn(final BaseActivity activity, final TextView sendCodeBtn, EditText et_code) {
        // A successful code send ends the image step, so any open image dialog is closed before
        // the countdown starts.
        if (mImgCodeDialog != null && mImgCodeDialog.isShowing()) {
            mImgCodeDialog.dismiss();
            mImgCodeDialog = null;
        }
        PowerManager pm = (PowerManager) JZApp.getAppContext().getSystemService(Context.POWER_SERVICE);
        // The lock is tagged with the calling activity's class name and acquired without a
        // timeout. It is held until one of the release paths runs.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, activity.getClass().getName());
        wakeLock.acquire();
        // Clears the SMS code field and disables the button, so it cannot be pressed again until
        // onComplete re-enables it.
        et_code.setText(null);
        sendCodeBtn.setEnabled(false);
        // interval emits 0, 1, 2 and so on, the first tick at once. The map turns tick n into 60 -
        // n - 1, and take(60) stops after 60 ticks. Tick 0 shows "59s", tick 59 shows "0s", and
        // then onComplete runs about 59 seconds after the start.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(aLong -> 60
                        - aLong.intValue() - 1)
                .take(60)
                .compose(JZApp.workerThreadChange())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        activity.addDisposable(d);
                    }

                    @Override
                    public void onNext(Integer count) {
                        sendCodeBtn.setText(count + "s后重新获取");
                        sendCodeBtn.setTextColor(ContextCompat.getColor(activity, R.color.text_second));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the wake lock is released. The button keeps its countdown
                        // text and stays disabled.
                        if (wakeLock != null) {
                            wakeLock.release();
                            wakeLock = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Releases the lock first, then re-enables the button and sets the retry
                        // text in a lighter color.
                        if (wakeLock != null) {
                            wakeLock.release();
                            wakeLock = null;
                        }
                        sendCodeBtn.setEnabled(true);
                        sendCodeBtn.setText("重新获取");
                        sendCodeBtn.setTextColor(ContextCompat.getColor(activity, R.color.text_third));
                    }
                });
    }

    /**
     * Fetches a new image code for the mobile number and draws it into mImgCodeDialog. Expects
     * that dialog to have been built by showImgCodeDialog, since it calls findViewById and
     * isShowing on it directly. A non-OK result only shows the server's description.
     */
    public static void requestNewImgCode(final BaseActivity activity, String mobile) {
        activity.addDisposable(JZApp.getJzNetApi().getImgYZM(mobile)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(res -> {
                    // The image is decoded only when the result and its image are both present.
                    // Otherwise the old picture stays, but the dialog is still shown.
                    if (res.isResOk() && res.getResult() != null) {
                        if (res.getResult() != null && res.getResult().getImage() != null) {
                            byte[] imgBytes = Base64.decode(res.getResult().getImage().getBytes());
                            ImageView imageView = mImgCodeDialog.findViewById(R.id.iv_code);
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));
                            ((EditText) mImgCodeDialog.findViewById(R.id.et_code)).setText(null);
                        }
                        // Re-shows the dialog if it had been dismissed, so a refresh always brings
                        // the dialog back on screen.
                        if (!mImgCodeDialog.isShowing()) {
                            mImgCodeDialog.show();
                        }
                    } else {
                        activity.showToast(res.getDesc());
                    }
                }, throwable -> {
                    activity.log.e("getImgYZM failed! ", throwable);
                    activity.showToast("请求数据失败!");
                }));
    }

    /**
     * Dismisses the image dialog if it is showing, which also resets mYType through its listener.
     * Then it drops the reference and releases any held countdown wake lock, so both shared static
     * objects end up null.
     */
    public static void destroyDialog() {
        if (mImgCodeDialog != null) {
            if (mImgCodeDialog.isShowing()) {
                mImgCodeDialog.dismiss();
                mImgCodeDialog = null;
            }
            mImgCodeDialog = null;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Logs in with a mobile number and password. It builds the text
     * "signType=...&merchantacctId=...&mobileNo=<mobile>&pwd=<pwd>&key=<SIGN_KEY>" in that fixed
     * order and hashes it into signMsg. The same values go into an unordered map together with the
     * user id, channel, source and device details. An OK response goes to handleLoginResult;
     * anything else shows the server text.
     */
    public static void loginByMobile(final BaseActivity activity, String pwd,
                                     final String mobile, boolean overWriteFromWeb,boolean firstVisit) {

        Utility.SourceMsg sourceMsg = Utility.getUmengSourceMsg(activity);
        String urlParam = KEY_SIGN_TYPE + "=" + SIGN_TYPE_VALUE + "&" + KEY_MERCHANT_ACCT_ID + "=" + MERCHANT_ACCT_ID +
                "&" + KEY_MOBILE_NO + "=" + mobile + "&" + KEY_PWD + "=" + pwd;
        String key = "&key=" + SIGN_KEY;
        String signMsg = Utility.getMd5(urlParam + key, true);
        Map<String, String> params = new HashMap<>();
        params.put(KEY_SIGN_TYPE, SIGN_TYPE_VALUE);
        params.put(KEY_MERCHANT_ACCT_ID, MERCHANT_ACCT_ID);
        params.put(KEY_MOBILE_NO, mobile);
        params.put(KEY_PWD, pwd);
        params.put(KEY_SIGN_MSG, signMsg);
        // Reads the current app user's id, so a current user must already be set when login
        // starts.
        params.put(KEY_CUSER_ID, JZApp.getCurrentUser().getUserId());
        params.put(KEY_CHANNEL, sourceMsg.getUmengChannel());
        params.put(KEY_SOURCE,Utility.getSource(activity.getApplicationContext()));
        activity.showDialog();
        // The progress dialog cannot be closed by an outside touch while the login request is
        // pending.
        activity.setProgressDialogCancelOutSide(false);
        // Device fields are added after signMsg is computed, so they are not part of the hashed
        // text.
        appendExtraPhoneMsg(activity, params);
        activity.addDisposable(JZApp.getJzNetApi().mobileLogin(params)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(res -> {
                    if (res.isResOk()) {
                        // firstVisit is passed as handleLoginResult's isChangePwd argument. That
                        // flag later picks the event flags and the navigation target in
                        // onLoginSuccess.
                        handleLoginResult(activity, res.getResult(), "mobile", null, overWriteFromWeb,firstVisit);
                    } else {
                        activity.log.e("login failed!->" + res);
                        activity.showToast(res.getDesc());
                    }
                    // The dialog is dismissed here while handleLoginResult keeps running
                    // asynchronously. onLoginSuccess dismisses it again when it finishes.
                    activity.dismissDialog();
                }, throwable -> {
                    activity.log.e("login failed!", throwable);
                    ToastCompat.makeText(activity.getContext(), "登录失败,result=" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    activity.dismissDialog();
                }));
    }

    /**
     * Registers a mobile account with the SMS code, password and invite code, plus the channel and
     * device details; unlike login, these parameters are not signed. On success it stores the
     * returned appId and accessToken, puts the mobile number on the current user, and continues
     * through updateUserThenLogin. A failure response shows the server text, and a network error
     * is only logged.
     */
    public static void doRegister(final BaseActivity baseActivity, final String mobile, String yzm, String pwd, String inviteId) {
        Utility.SourceMsg sourceMsg = Utility.getUmengSourceMsg(baseActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteCode", inviteId);
        params.put("cmobileno", mobile);
        params.put("yzm", yzm);
        params.put("pwd", pwd);
        params.put(KEY_CHANNEL,sourceMsg.getUmengChannel());
        appendExtraPhoneMsg(baseActivity, params);
        baseActivity.showDialog();
        baseActivity.addDisposable(JZApp.getJzNetApi().mobileRegister(params)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(res -> {
                    if (res.isResOk()) {
                        RegisterDoneData registerData = res.getResult();
                        // With a null result no tokens are saved, but registration still goes on
                        // to update the user and log in.
                        if(registerData != null){
                            PreferenceUtil.setSpData(baseActivity, "appId",registerData.getAppId());
                            PreferenceUtil.setSpData(baseActivity,"accessToken",registerData.getAccessToken());
                        }
                        baseActivity.showToast(baseActivity.getString(R.string.reg_success_toast));
                        JZSS.onEvent(baseActivity, "register_success", "注册-注册成功");
                        User user = JZApp.getCurrentUser();
                        user.setMobileNo(mobile);

                        updateUserThenLogin(baseActivity, user);
                    } else {
                        baseActivity.showToast(res.getDesc());
                    }
                    baseActivity.dismissDialog();
                }, throwable -> {
                    baseActivity.log.e("request register failed", throwable);
                    baseActivity.dismissDialog();
                }));
    }

    /**
     * Saves the user, now carrying the new mobile number, on the worker scheduler. After the save
     * it calls onLoginSuccess as a mobile login with isChangePwd false, which leads to the main
     * screen when normal navigation applies.
     */
    private static void updateUserThenLogin(final BaseActivity activity, final User user) {
        activity.addDisposable(APIServiceManager.getInstance().getUserService()
                .updateUser(activity, user)
                .subscribeOn(JZApp.workerScheduler())
                .subscribe(id -> onLoginSuccess(activity, user, "mobile",
                        null, false)));
    }

    /**
     * Adds device fields to params and returns the same map: model, OS string, brand, any
     * push-service ids, device id and screen resolution as "W*H". Push ids and the device id are
     * added only when non-empty, so missing values are left out rather than sent blank.
     */
    public static Map<String, String> appendExtraPhoneMsg(BaseActivity activity, Map<String, String> params) {
        params.put("cmodel", Build.MODEL);
        // The OS string joins the release and display build strings. It is cut to its first 64
        // characters, so a 70-character value keeps characters 0 to 63.
        String cphoneos = "Android_" + Build.VERSION.RELEASE + "_" + Build.DISPLAY;
        if (cphoneos.length() > 64) {
            cphoneos = cphoneos.substring(0, 64);
        }
        params.put("cphoneos", cphoneos);
        params.put("cphonebrand", Build.BRAND);
        String getuiPushKey = com.lormevio.push.utils.Utility.getGetuiPushKey(activity.getContext());
        if (!TextUtils.isEmpty(getuiPushKey)) {
            params.put("cgetuiid", getuiPushKey);
        }
        String xiaomiPushKey = com.lormevio.push.utils.Utility.getXiaomiPushKey(activity.getContext());
        String huaweiPushKey = com.lormevio.push.utils.Utility.getHuaweiPushKey(activity.getContext());
        if (!TextUtils.isEmpty(xiaomiPushKey)) {
            params.put("cxmid", xiaomiPushKey);
        }
        if (!TextUtils.isEmpty(huaweiPushKey)) {
            params.put("chwid", huaweiPushKey);
        }
        String imei = Utility.getDeviceId(activity);
        if (!TextUtils.isEmpty(imei)) {
            params.put("cimei", imei);
        }
        // Writes the default display size in pixels, width first. A 1080 by 2160 size is sent as
        // "1080*2160".
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        params.put("cres", String.valueOf(point.x) + "*" + String.valueOf(point.y));
        return params;
    }


    /**
     * Stores appId and accessToken from the result before the user inside it is checked. A valid
     * user is then merged into local data by updateOldUserMsg, passing overWriteFromWeb along.
     * onLoginSuccess runs only when that call emits true; false shows a data-conflict toast and an
     * error shows a save-failed toast.
     */
    public static void handleLoginResult(final BaseActivity activity, LoginResultObject loginResult,
                                         final String loginChannel, final String openId,
                                         boolean overWriteFromWeb,boolean isChangePwd) {
        PreferenceUtil.setSpData(activity, "appId",loginResult.getAppId());
        PreferenceUtil.setSpData(activity,"accessToken",loginResult.getAccessToken());
        final User loginUser = loginResult.getUser();
        // A user is rejected when it is null, or when both its mobile number and nickname are
        // empty; a user with either one passes.
        if (loginUser == null || (TextUtils.isEmpty(loginUser.getMobileNo()) && TextUtils.isEmpty(loginUser.getNickName()))) {
            activity.showToast("服务数据出错!");
        } else {
            APIServiceManager.getInstance().getSyncRecordService()
                    .updateOldUserMsg(activity, loginUser, loginResult, overWriteFromWeb)
                    .compose(JZApp.workerSThreadChange())
                    .subscribe(ok -> {
                        if (ok) {
                            onLoginSuccess(activity, loginUser, loginChannel, openId,isChangePwd);
                        } else {
                            activity.showToast("登录失败, 数据冲突");
                        }
                    }, throwable -> {
                        activity.log.e("updateOldUserMsg failed ", throwable);
                        activity.showToast("保存出错");
                    });
        }
    }

    /**
     * Finishes a login. It first runs the first-client-date lookup, then reloads the user by id
     * from the user service and makes that user the current one. It starts the VIP info fetch,
     * posts update and sync events, starts sync and signature services and runs a data upgrade. It
     * then saves the last-login preferences and navigates according to the intent extras, the
     * login type and isChangePwd.
     */
    protected static void onLoginSuccess(final BaseActivity activity, final User loginUser, final String loginType, final String openId,boolean isChangePwd) {
        final Context context = activity.getApplicationContext();
        final APIServiceManager serviceManager = APIServiceManager.getInstance();
        serviceManager.getUserChargeService()
                .getUcFirstClientDate(context, loginUser.getUserId())
                .flatMap(new Function<Optional<Date>, SingleSource<User>>() {
                    @Override
                    public SingleSource<User> apply(Optional<Date> ucFirstClientDate) throws Exception {
                        return serviceManager.getUserService().getUserById(context, loginUser.getUserId());
                    }
                })
                .subscribe(user -> {
                    JZApp.setCurrentUser(user);
                    loadUserVipInfo();
                    UserUpdateEvent userUpdateEvent = new UserUpdateEvent(JZApp.getCurrentUser());
                    // Outside the password-change path, the event is marked as a user change, and
                    // a reminder flag is set when the user has neither a gesture nor a fingerprint
                    // password.
                    if(!isChangePwd) {
                        userUpdateEvent.setIsUserChangeEvent(true);
                        //判断当前用户是否设置密码
                        UserExtra userExtra = user.getUserExtra();
                        if (!userExtra.hasGesturePwd() && !userExtra.hasFingerPwd(activity))
                            PreferenceUtil.setSpBoolean(activity, "remindOpenGesture", true);
                    }
                    JZApp.getEBus().post(userUpdateEvent);
                    JZApp.getEBus().post(new SyncOkEvent(user));
                    JZSS.addUM(context, "auto_sync", "3", "登陆结束开始同步");
                    // Sync is started for the logged-in user's id, and that id is then recorded as
                    // the current sync user.
                    SyncService.startCheckAndSync(context, true, user.getUserId());
                    SyncService.setCurrentSyncUserId(user.getUserId());
                    SignatureService.startSignature(context);
                    GenerateDefaultUserData.upgradeV12FundAccountData(context);
                    JZApp.getEBus().post(new WebRefreshEvent(-1));

                    PreferenceUtil.setSpData(context, "userId" ,user.getUserId());
                    PreferenceUtil.setSpData(context, "SP_LAST_LOGIN_ID",user.getUserId());
                    PreferenceUtil.setSpData(context, "SP_LAST_LOGIN_TYPE",loginType);
                    String name = user.getRealName();
                    String open_id = openId;
                    // For mobile logins with a number, the name and open id become the number. The
                    // number also moves to the front of the comma-terminated recent-phones list:
                    // with stored "A,B," and a login as B, "B," is removed to leave "A,", and the
                    // result is "B,A,".
                    if ("mobile".equals(loginType)) {
                        if (!TextUtils.isEmpty(user.getMobileNo())) {
                            name = user.getMobileNo();
                            String phoneString = PreferenceUtil.getSpData(context, "SP_LOGIN_PHONES","");
                            String phone = name+",";
                            String newString = phoneString.replace(phone,"");
                            phoneString = phone+newString;
                            PreferenceUtil.setSpData(context,"SP_LOGIN_PHONES",phoneString);
                            open_id = name;
                        }
                    }
                    PreferenceUtil.setSpData(context, "SP_LAST_LOGIN_NAME",name);
                    PreferenceUtil.setSpData(context,"SP_LAST_LOGIN_OPEN_ID",open_id);
                    PreferenceUtil.setSpData(context, "SP_LAST_LOGIN_NUMBER",user.getMobileNo());
                    PreferenceUtil.setSpBoolean(context,"one_key_private",true);
                    activity.dismissDialog();
                    // A pending URI passed in the login intent is handed to the app, so it can be
                    // handled after login.
                    Uri pendingUri = activity.getIntent().getParcelableExtra("PARAM_PENDING_URI");
                    if (pendingUri != null) {
                        JZApp.setPendingUri(pendingUri);
                    }
                    // A missing or empty extra means normal navigation. Otherwise Boolean.valueOf
                    // applies, so only "true" in any letter case gives true and every other text
                    // gives false.
                    String doNormalJump_str = activity.getIntent().getStringExtra("doNormalJump");
                    boolean doNormalJump;
                    if (TextUtils.isEmpty(doNormalJump_str)) {
                        doNormalJump = true;
                    } else {
                        doNormalJump = Boolean.valueOf(doNormalJump_str);
                    }
                    if (doNormalJump) {
                        // The check uses the user object passed in, not the reloaded one. With no
                        // mobile number, the phone-binding screen opens in mode 1, and this
                        // activity returns RESULT_OK and finishes.
                        if (TextUtils.isEmpty(loginUser.getMobileNo())) {
                            Intent intent = BindInputPhoneActivity.getStartIntent(context, 1);
                            activity.startActivity(intent);
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else {
                            Intent intent;
                            // A password change goes to the account screen. Otherwise the main
                            // screen opens on the account fragment with the login flag set. In
                            // both cases lock-password activities are stopped, but this activity
                            // is not finished.
                            if (isChangePwd) {
                                activity.showToast("修改密码成功");
                                intent = new Intent(context, UserAccountActivity.class);
                            }else {
                                intent = new Intent(context, MainActivity.class);
                                intent.putExtra("fragment", AccountFragment.class.getName());
                                intent.putExtra(LoginActivity.class.getName(), true);
                            }
                            activity.startActivity(intent);
                            BaseActivity.stopActivities(LockPwdActivity.class, true);
                        }
                    } else {
                        // Without normal navigation, a third-party login whose user has no mobile
                        // number is sent to phone binding first. Every other case just returns
                        // RESULT_OK and finishes.
                        if (("qq".equals(loginType) || "wechat".equals(loginType))
                                && TextUtils.isEmpty(user.getMobileNo())) {
                            Intent intent = BindInputPhoneActivity.getStartIntent(context, 1);
                            activity.startActivity(intent);
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                }, throwable -> {
                    activity.log.e("login updateuser failed ", throwable);
                    activity.dismissDialog();
                });
    }

    /**
     * Fire-and-forget VIP lookup. The request runs on io, and because observeOn comes before map,
     * the map step stores the result on the main thread. The map yields true only when the
     * response is OK and carries data, and the observer ignores that value and any error.
     */
    private static void loadUserVipInfo() {
        JZApp.getJzNetApi()
                .queryUserVipInfoByPhone()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<NetRes<VipUserConfigData>, Boolean>() {
                    @Override
                    public Boolean apply(NetRes<VipUserConfigData> res) throws Exception {
                        if (res != null && res.isResOk() && res.getResult() != null) {
                            JZApp.setCurrentUserVipInfo(res.getResult());
                            return true;
                        }
                        return false;
                    }
                })
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean isOK) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Binds a new phone when isBind is true, or changes the bound phone otherwise, always sending
     * source "1". An OK response makes flatMap put the number on the current user and save it,
     * emitting the saved result. The success handler then records the number as the last mobile
     * login, posts a user update event, and navigates by the stored SP_BIND_JUMP1 value.
     */
    public static void bindPhone(final BaseActivity activity, String accessToken, String mobileNumber,
                                 String verifyCode, String pwd, String yzm, boolean isBind) {
        Single<NetRes> netResSingle;
        final String sourceStr = "1";
        if (isBind) {
            netResSingle = JZApp.getJzNetApi().bindPhone(accessToken, mobileNumber, verifyCode, pwd, sourceStr, yzm);
        } else {
            netResSingle = JZApp.getJzNetApi().changePhone(accessToken, mobileNumber, verifyCode, pwd, sourceStr, yzm);
        }
        netResSingle.flatMap(new Function<NetRes, SingleSource<Long>>() {
            @Override
            public SingleSource<Long> apply(NetRes res) {
                if (!res.isResOk()) {
                    // A non-OK response is turned into an exception carrying the server text, so
                    // onError shows that text as the toast.
                    throw new RuntimeException(res.getDesc());
                }
                User user = JZApp.getCurrentUser();
                user.setMobileNo(mobileNumber);
                return APIServiceManager.getInstance().getUserService()
                        .updateUser(activity, user);
            }
        }).compose(JZApp.workerSIOThreadChange())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        activity.addDisposable(d);
                        activity.showDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.showToast(e.getMessage());
                        activity.dismissDialog();
                    }

                    @Override
                    public void onSuccess(Long c) {
                        PreferenceUtil.setSpData(activity, "SP_LAST_LOGIN_TYPE","mobile");
                        PreferenceUtil.setSpData(activity, "SP_LAST_LOGIN_NAME",mobileNumber);
                        PreferenceUtil.setSpData(activity, "SP_LAST_LOGIN_NUMBER",mobileNumber);
                        JZApp.getEBus().post(new UserUpdateEvent(JZApp.getCurrentUser(), true));

                        Context context = activity.getApplicationContext();
                        // Destination code, defaulting to 2. Every branch except 2 writes 2 back,
                        // so another code applies to one bind only: a stored 4 opens the main
                        // screen's mine tab once, and the next bind falls back to 2.
                        int jumpType = PreferenceUtil.getSpInt(context, "SP_BIND_JUMP1", 2);
                        String doNormalJump_str = activity.getIntent().getStringExtra("doNormalJump");
                        boolean doNormalJump;
                        if (TextUtils.isEmpty(doNormalJump_str)) {
                            doNormalJump = true;
                        } else {
                            doNormalJump = Boolean.valueOf(doNormalJump_str);
                        }
                        if (doNormalJump) {
                            activity.showToast("手机号绑定成功");

                            switch (jumpType) {
                                // default handles any value not listed, 1 included, even though it
                                // is written first. It opens the main screen on the account
                                // fragment and closes lock-password activities.
                                default:
                                    PreferenceUtil.setSpInt(context, "SP_BIND_JUMP1", 2);
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.putExtra("fragment", AccountFragment.class.getName());
                                    intent.putExtra(LoginActivity.class.getName(), true);
                                    activity.startActivity(intent);
                                    activity.finish();
                                    BaseActivity.stopActivities(LockPwdActivity.class, true); //关闭锁屏页
                                    break;
                                case 4:
                                    PreferenceUtil.setSpInt(context, "SP_BIND_JUMP1", 2);
                                    Intent intent_mine = new Intent(context, MainActivity.class);
                                    intent_mine.putExtra("fragment", MineFragment.class.getName());
                                    intent_mine.putExtra(LoginActivity.class.getName(), true);
                                    activity.startActivity(intent_mine);
                                    activity.finish();
                                    BaseActivity.stopActivities(LockPwdActivity.class, true); //关闭锁屏页
                                    break;
                                // Code 3 opens the identity screen and finishes this one, without
                                // touching lock-password activities.
                                case 3:
                                    PreferenceUtil.setSpInt(context, "SP_BIND_JUMP1", 2);
                                    Intent intent_identity = new Intent(activity, IdentityActivity.class);
                                    activity.startActivity(intent_identity);
                                    activity.finish();
                                    break;
                                // Code 2 opens the account screen but neither finishes this
                                // activity nor changes the stored code.
                                case 2:
                                    activity.startActivity(new Intent(activity, UserAccountActivity.class));
                                    break;
                                // Code 6 finishes this activity and asks BaseActivity to remove
                                // what sits above the open web activity, so that page comes back
                                // to the top.
                                case 6:
                                    PreferenceUtil.setSpInt(context,"SP_BIND_JUMP1",2);
                                    activity.finish();
                                    BaseActivity.removeTopAtActivity(BaseActivity.getActivity(WebX5Activity.class));
                                    break;
                                // Code 5 opens the invite screen and leaves this activity open.
                                case 5:
                                    PreferenceUtil.setSpInt(context,"SP_BIND_JUMP1",2);
                                    activity.startActivity(new Intent(activity, InviteActivity.class));
                                    break;
                            }
                        } else {
                            // Without normal navigation, a confirmation alert is shown, and
                            // closing it in any way returns RESULT_OK and finishes.
                            JZAlertDialog alertDialog = new JZAlertDialog(activity)
                                    .setMessage("绑定成功！");
                            alertDialog.setOnDismissListener(dialog -> {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            });
                            alertDialog.setPositiveButton("确定", null).show();
                        }
                        activity.dismissDialog();
                    }
                });
    }

    /**
     * Stops with a toast when there is no network. Otherwise it fetches the about-us data, sending
     * a fixed package string and the stored accessToken, and hands the data to joinQqGroup. A
     * non-OK response shows the server text, and an error is only logged.
     */
    public static void getKeyFromNetAndJoin(final BaseActivity activity) {
        if (!Utility.isNetworkConnected(activity)) {
            activity.showToast(R.string.network_not_connected);
            return;
        }
        activity.showDialog();
        activity.addDisposable(JZApp.getJzNetApi().getDataAboutUs("com.jz.belnorex",PreferenceUtil.getSpData(activity,"accessToken"))
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(res -> {
                    if (res.isResOk()) {
                        AboutUsData data = res.getResult();
                        joinQqGroup(activity, data);
                    } else {
                        activity.showToast(res.getDesc());
                    }
                    activity.dismissDialog();
                }, throwable -> {
                    activity.dismissDialog();
                    activity.log.e("getDataAboutUs failed->", throwable);
                }));
    }

    /**
     * Uses the server's group key and caches it. When the server sends none, it falls back to the
     * cached key, and Utility.joinQQGroup is called with whichever key results. A null data object
     * does nothing.
     */
    private static void joinQqGroup(Activity activity, AboutUsData data) {
        if (data == null) {
            return;
        }
        String key = data.getGroupKey();
        if (!TextUtils.isEmpty(key)) {
            PreferenceUtil.setSpData(activity, "SP_JOIN_QQ_GROUP_KEY",key);
        } else {
            key = PreferenceUtil.getSpData(activity,"SP_JOIN_QQ_GROUP_KEY");
        }
        Utility.joinQQGroup(activity, key);
    }
}
