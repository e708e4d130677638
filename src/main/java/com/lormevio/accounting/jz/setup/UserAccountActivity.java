/*
 * Shows the signed-in user's bound login methods (phone, WeChat, QQ) and lets the user bind or
 * unbind them, submit an invite code, open the password-change and logout screens, and switch the
 * gesture and fingerprint locks. onCreate builds the views, loads the binding state from the
 * server and then listens on the app event bus. Binding a third-party account goes from onClick
 * through ThirdLoginHelper to onActivityResult, then queryOauthUser and bindThirdAccount; each
 * successful bind or unbind reloads the state and posts a UserUpdateEvent. The fields networkError
 * and boundCount, written by the load path, gate the later bind and unbind clicks.
 */
package com.lormevio.accounting.jz.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.BuildConfig;
import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.dialogs.BindOperatorDialog;
import com.lormevio.accounting.dialogs.FingerLockDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.ChangePwdActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.LockPwdActivity;
import com.lormevio.accounting.jz.LogoutActivity;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.SimpleUserData;
import com.lormevio.accounting.net.data.UserBindData;
import com.lormevio.accounting.utils.FingerHelper;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.vm.login.LoginHelp;
import com.belnorex.yysharelib.ThirdLoginHelper;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class UserAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to true when queryUserBind returns a failed result or throws. No code here sets it back
     * to false, so once set, the phone, QQ and WeChat rows only show a toast until the activity is
     * created again.
     */
    private boolean networkError;
    /**
     * Created on first use in showInviteDialog and reused after that; submitInviteCode does
     * nothing while it is still null.
     */
    private Dialog inviteDialog;
    /**
     * Number of login methods bound as of the last showBindState call, from 0 to 3; it stays 0
     * until a load succeeds. The unbind guard in showBindOperator refuses when it is 1 or less.
     */
    private int boundCount;
    /**
     * Built once on the first unbind click; later clicks only change its type through setType
     * before showing it.
     */
    private BindOperatorDialog bindOperatorDialog;
    private SwitchCompat gesturePwdSwitch;
    private SwitchCompat fingerPwdSwitch;
    /**
     * Kept in a field so setFingerSwitch can re-attach the same listener after a silent
     * setChecked; stays null when fingerprint is unsupported.
     */
    private CompoundButton.OnCheckedChangeListener fingerPwdListener;
    /**
     * Kept in a field so setGestureSwitch can re-attach it after changing the switch without
     * firing it.
     */
    private CompoundButton.OnCheckedChangeListener gesturePwdListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before subscribeEvents, because the bus handler calls
        // setGestureSwitch and needs gesturePwdSwitch already assigned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);
        initViews();
        loadUserBind();
        subscribeEvents();
    }

    /**
     * Reacts only to SyncOkEvent and UserUpdateEvent: it hides the loading dialog, shows the
     * bind-success dialog when a phone was just bound, re-syncs the gesture switch from the stored
     * user extra, and closes the screen when the update event reports a user change.
     */
    private void subscribeEvents() {
        Disposable subscribe = JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (o instanceof SyncOkEvent || o instanceof UserUpdateEvent) {
                    dismissDialog();
                    boolean isUserChange = o instanceof UserUpdateEvent;
                    if (isUserChange) {
                        UserUpdateEvent event = (UserUpdateEvent) o;
                        if (event.isBindPhone) {
                            showBindSuccessDialog();
                        }
                    }
                    // The switch is set again from the stored extra because the gesture listener
                    // always reverts the switch and leaves the real state to LockPwdActivity.
                    // setGestureSwitch updates the switch without firing the listener.
                    UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
                    boolean hasGesture = userExtra.hasGesturePwd();
                    setGestureSwitch(hasGesture);
                    if (isUserChange && ((UserUpdateEvent) o).isUserChangeEvent()) {
                        finish();
                    }
                }
            }
        });
        addDisposable(subscribe);
    }

    /**
     * Builds a new dialog on every call; its ok button only dismisses it.
     */
    private void showBindSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.dialog_event_success);
        ((TextView) dialog.findViewById(R.id.text)).setText("绑定手机号成功");
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the same refresh as a successful bind or unbind: reload the server state, then post
        // a UserUpdateEvent flagged with setIsUserAccountChangeEvent(true) so bus listeners
        // update.
        loadUserBind();
        UserUpdateEvent event = new UserUpdateEvent(JZApp.getCurrentUser());
        event.setIsUserAccountChangeEvent(true);
        JZApp.getEBus().post(event);
    }

    /**
     * Shows the loading dialog, then queries the bindings for the current user id. A good result
     * is drawn by showBindState. A failed result logs its code, shows its description and sets
     * networkError. A thrown error sets networkError without a toast.
     */
    private void loadUserBind() {
        showDialog();
        Disposable disposable = JZApp.getJzNetApi().queryUserBind(JZApp.getCurrentUser().getUserId())
                .compose(JZApp.<NetRes<UserBindData>>workerSIOThreadChange())
                .subscribe(new Consumer<NetRes<UserBindData>>() {
                    @Override
                    public void accept(NetRes<UserBindData> userBindDataNetRes) throws Exception {
                        dismissDialog();
                        if (userBindDataNetRes.isResOk()) {
                            showBindState(userBindDataNetRes.getResult());
                        } else {
                            log.e("queryUserBind failed ! code = " + userBindDataNetRes.getCode());
                            showToast(userBindDataNetRes.getDesc());
                            networkError = true;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.e("queryUserBind failed ", throwable);
                        dismissDialog();
                        networkError = true;
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Recounts boundCount from 0 on every call, so repeated loads never accumulate. The visibility
     * of btn_phone, btn_weixin and btn_qq set here is what onClick reads to pick bind or unbind.
     * For example, phone and QQ bound with WeChat unbound gives boundCount 2, hides btn_phone and
     * btn_qq, and shows btn_weixin.
     */
    private void showBindState(UserBindData bindData) {
        boundCount = 0;
        TextView textView = (TextView) findViewById(R.id.tv_phone);
        if (bindData.isBindMobile()) {
            boundCount += 1;
            textView.setText(bindData.getCmobileNo());
            // modify_pwd is shown only while a phone is bound.
            findViewById(R.id.modify_pwd).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_phone).setVisibility(View.GONE);
        } else {
            textView.setText("");
            findViewById(R.id.modify_pwd).setVisibility(View.GONE);
            findViewById(R.id.btn_phone).setVisibility(View.VISIBLE);
        }
        TextView weixin = (TextView) findViewById(R.id.tv_weixin);
        if (bindData.isBindWechat()) {
            boundCount += 1;
            weixin.setText(bindData.getWechatNickName());
            findViewById(R.id.btn_weixin).setVisibility(View.GONE);
        } else {
            weixin.setText("");
            findViewById(R.id.btn_weixin).setVisibility(View.VISIBLE);
        }
        TextView qq = (TextView) findViewById(R.id.tv_qq);
        if (bindData.isBindQQ()) {
            boundCount += 1;
            qq.setText(bindData.getQqNickName());
            findViewById(R.id.btn_qq).setVisibility(View.GONE);
        } else {
            qq.setText("");
            findViewById(R.id.btn_qq).setVisibility(View.VISIBLE);
        }

        //显示邀请
        findViewById(R.id.invite_div).setVisibility(bindData.isDisplayInviteMenu() ? View.VISIBLE : View.GONE);
        // The divider and the invite row follow the same server flag, so they are shown or hidden
        // together.
        findViewById(R.id.ll_invite).setVisibility(bindData.isDisplayInviteMenu() ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // When CONFIG_LONG_TAIL is set, the WeChat and QQ rows and their dividers are hidden.
        // Their click listeners are still attached below, but a GONE view receives no clicks.
        if (BuildConfig.CONFIG_LONG_TAIL) {
            findViewById(R.id.ll_weixin).setVisibility(View.GONE);
            findViewById(R.id.weixin_div).setVisibility(View.GONE);
            findViewById(R.id.ll_qq).setVisibility(View.GONE);
            findViewById(R.id.qq_div).setVisibility(View.GONE);
        }
        findViewById(R.id.ll_phone).setOnClickListener(this);
        findViewById(R.id.ll_weixin).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.modify_pwd).setOnClickListener(this);
        findViewById(R.id.ll_invite).setOnClickListener(this);
        findViewById(R.id.logout_layout).setOnClickListener(this);
        // The invite dialog's btn_commit is routed to this same onClick later, by
        // showInviteDialog.
        initSecuritySwitches();
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the rows of this screen and btn_commit inside the invite dialog.
        switch (v.getId()) {
            case R.id.btn_commit:
                submitInviteCode();
                break;
            case R.id.ll_invite:
                showInviteDialog();
                break;
            case R.id.ll_phone:
                JZSS.onEvent(getContext(), "E2_user_phone", "我的-设置-账号与安全-手机号");
                // This check must come before the visibility test below: if the load failed, the
                // btn_* views keep their layout defaults and do not reflect the server state.
                if (networkError) {
                    showToast("网络异常,请退出页面后重试");
                    return;
                }
                // A visible btn_phone means no phone is bound, so the bind-phone screen opens with
                // argument 2; otherwise the unbind dialog opens with type 0.
                if (findViewById(R.id.btn_phone).getVisibility() == View.VISIBLE) {
                    //绑定手机号
                    startActivity(BindInputPhoneActivity.getStartIntent(this, 2));
                } else {
                    showBindOperator(0);
                }
                break;
            case R.id.ll_qq:
                JZSS.onEvent(getContext(), "E2_user_qq", "我的-设置-账号与安全-QQ号");
                if (networkError) {
                    showToast("网络异常,请退出页面后重试");
                    return;
                }
                if (findViewById(R.id.btn_qq).getVisibility() == View.VISIBLE) {
                    // The result of loginQQ comes back through onActivityResult; an unbound QQ row
                    // starts a login, and a bound one opens the unbind dialog with type 2.
                    ThirdLoginHelper.loginQQ(getActivity());
                } else {
                    showBindOperator(2);
                }
                break;
            case R.id.ll_weixin:
                JZSS.onEvent(getContext(), "E2_user_wx", "我的-设置-账号与安全-微信号");
                if (networkError) {
                    showToast("网络异常,请退出页面后重试");
                    return;
                }
                if (findViewById(R.id.btn_weixin).getVisibility() == View.VISIBLE) {
                    // Same flow as the QQ row: loginWeixin when unbound, otherwise the unbind
                    // dialog with type 1.
                    ThirdLoginHelper.loginWeixin(getActivity());
                } else {
                    showBindOperator(1);
                }
                break;
            case R.id.logout_layout:
                JZSS.onEvent(getContext(), "E2_user_update_logout", "我的-设置-账号与安全-注销账号");
                // Logout is offered only when the current user has a mobile number; otherwise a
                // toast is shown and nothing starts.
                if (TextUtils.isEmpty(JZApp.getCurrentUser().getMobileNo())) {
                    showToast("只支持手机号注销，如仍要注销，请加QQ群手动注销");
                    return;
                }
                startActivity(new Intent(this, LogoutActivity.class));
                break;
            case R.id.modify_pwd:
                JZSS.onEvent(getContext(), "E2_user_update_pwd", "我的-设置-账号与安全-修改手机登录密码");
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
        }
    }

    /**
     * Reads the code from the invite dialog. An empty code, or one shorter than 6 characters (for
     * example "12345"), is rejected with a toast and the dialog stays open so the user can correct
     * it.
     */
    private void submitInviteCode() {
        if (inviteDialog != null) {
            String code = ((EditText) inviteDialog.findViewById(R.id.et_code)).getText().toString();
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                showToast("请输入至少6位邀请码");
                return;
            }
            // The dialog is dismissed before the request, so on a server error or network error
            // the user has to reopen it from ll_invite.
            inviteDialog.dismiss();
            showDialog();
            Disposable disposable = JZApp.getJzNetApi().checkInviteCode(code)
                    .compose(JZApp.<NetRes>workerSIOThreadChange())
                    .subscribe(new Consumer<NetRes>() {
                        @Override
                        public void accept(NetRes simpleRes) throws Exception {
                            dismissDialog();
                            if (simpleRes.isResOk()) {
                                showToast("提交成功");
                            } else {
                                showToast(simpleRes.getDesc());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dismissDialog();
                            log.e("checkInviteCode net err", throwable);
                            showToast("网络错误,请重试");
                        }
                    });
            addDisposable(disposable);
        }
    }

    /**
     * Creates the dialog once and wires its commit button to this activity, then clears the input
     * on every show so an earlier entry never reappears.
     */
    private void showInviteDialog() {
        if (inviteDialog == null) {
            inviteDialog = new Dialog(this, R.style.dialog2);
            inviteDialog.setContentView(R.layout.dialog_invite_code);
            inviteDialog.findViewById(R.id.btn_commit).setOnClickListener(this);
        }
        ((EditText) inviteDialog.findViewById(R.id.et_code)).setText("");
        inviteDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handed to ThirdLoginHelper before super; one callback fires with the
        // outcome of the QQ or WeChat login started in onClick.
        ThirdLoginHelper.onActivityResult(requestCode, resultCode, data, new ThirdLoginHelper.IThirdLoginCallback() {
            @Override
            public void onCanceled(String type, String reason) {
                showToast(reason);
                log.e("thirdlogin cancel-->" + reason);
            }

            @Override
            public void onError(String type, String error, Throwable e) {
                showToast(error);
                log.e(type + "loginfailed-->" + error, e);
            }

            @Override
            public void onLoginOK(String type, ThirdLoginHelper.LoginResultObj resultObj) {
                // The login is accepted when openId or unionId is present; only when both are
                // empty is the authorization treated as failed.
                if (TextUtils.isEmpty(resultObj.openId) && TextUtils.isEmpty(resultObj.unionId)) {
                    showToast("授权异常，请重试...");
                    return;
                }
                showToast("授权成功");
                log.d(type + "授权成功->" + resultObj);
                queryOauthUser(resultObj, type);
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server which account, if any, owns this third-party id. Code 2 leads to
     * bindThirdAccount. Code -1002 opens UserExistHintActivity with the returned user, passing
     * oauthType 1 when type is "wechat" and 2 for any other type. Any other code shows the server
     * description.
     */
    private void queryOauthUser(final ThirdLoginHelper.LoginResultObj loginResult, final String type) {
        JZApp.getJzNetApi().queryUserInfoByOauthId(loginResult.openId, loginResult.unionId, type)
                .compose(JZApp.<NetRes<SimpleUserData>>workerSIOThreadChange())
                .subscribe(new SingleObserver<NetRes<SimpleUserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is registered in onSubscribe because this path uses a
                        // SingleObserver instead of Consumer callbacks.
                        addDisposable(d);
                        showDialog();
                    }

                    @Override
                    public void onSuccess(NetRes<SimpleUserData> simpleResResult) {
                        dismissDialog();
                        if (simpleResResult.getCode() == 2) {
                            bindThirdAccount(loginResult, type);
                        } else if (simpleResResult.getCode() == -1002) {
                            int oauthType = "wechat".equals(type) ? 1 : 2;
                            startActivity(UserExistHintActivity.getStartIntent(getContext(), simpleResResult.getResult().getUser(), loginResult, oauthType));
                        } else {
                            showToast(simpleResResult.getDesc());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        showToast("查询账户失败");
                        log.e("queryOauthUserId failed ", e);
                    }
                });
    }

    /**
     * Binds the third-party id, icon and nick name to the current user. On success the loading
     * dialog is not dismissed here; the dismissDialog calls in loadUserBind's callbacks and in the
     * bus handler for the posted event take care of it. Both failure paths dismiss it directly.
     */
    private void bindThirdAccount(ThirdLoginHelper.LoginResultObj loginResult, final String type) {
        JZApp.getJzNetApi()
                .bindOauthAccount(JZApp.getCurrentUserId(), loginResult.openId,
                        loginResult.unionId, type, loginResult.icon, loginResult.nickName)
                .compose(JZApp.<NetRes>workerSIOThreadChange())
                .subscribe(new SingleObserver<NetRes>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showDialog();
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(NetRes simpleRes) {
                        if (simpleRes.isResOk()) {
                            showToast("绑定成功!");
                            loadUserBind();
                            UserUpdateEvent event = new UserUpdateEvent(JZApp.getCurrentUser());
                            event.setIsUserAccountChangeEvent(true);
                            JZApp.getEBus().post(event);
                        } else {
                            showToast(simpleRes.getDesc());
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("绑定失败, 稍后再试吧");
                        dismissDialog();
                        log.e("bindOauthAccount failed! ", e);
                    }
                });
    }

    /**
     * The int type only selects what the dialog shows. The callback's String type, which shadows
     * the int, is what goes to unbindAccount. With only a phone bound, boundCount is 1, so the
     * request is refused with a toast and at least one login method is kept.
     */
    private void showBindOperator(int type) {
        if (bindOperatorDialog == null) {
            bindOperatorDialog = new BindOperatorDialog(this, new BindOperatorDialog.OnItemClickListener() {
                @Override
                public void onclick(String type) {
                    if (boundCount <= 1) {
                        showToast("解绑前，请至少保留一种登录方式");
                    } else {
                        unbindAccount(type);
                    }
                }
            });
        }
        bindOperatorDialog.setType(type);
        bindOperatorDialog.show();
    }

    /**
     * On success it follows the same refresh as a bind: reload the binding state and post an
     * account-change UserUpdateEvent. A failed result only shows the server description.
     */
    private void unbindAccount(String type) {
        JZApp.getJzNetApi().unbindOauthAccount(JZApp.getCurrentUserId(), type)
                .compose(JZApp.<NetRes>workerSIOThreadChange())
                .subscribe(new SingleObserver<NetRes>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        showDialog();
                    }

                    @Override
                    public void onSuccess(NetRes simpleRes) {
                        dismissDialog();
                        if (simpleRes.isResOk()) {
                            showToast("解绑成功!");
                            loadUserBind();
                            UserUpdateEvent event = new UserUpdateEvent(JZApp.getCurrentUser());
                            event.setIsUserAccountChangeEvent(true);
                            JZApp.getEBus().post(event);
                        } else {
                            showToast(simpleRes.getDesc());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        log.e("account unbind failed! ", e);
                        showToast("解绑失败了,稍后再试吧");
                    }
                });
    }

    /**
     * Each switch listener undoes the user's flip at once and applies the real state only after
     * the follow-up step finishes. Turning gesture on resets it to off and opens LockPwdActivity;
     * the bus handler later sets it from hasGesturePwd. Turning it off puts it back on until
     * confirmCloseGesturePwd is confirmed. Unregistered users get the switch reset to off and a
     * login prompt.
     */
    private void initSecuritySwitches() {
        UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
        gesturePwdSwitch = (SwitchCompat) findViewById(R.id.gesture_pwd_switch);
        gesturePwdSwitch.setChecked(userExtra.hasGesturePwd());
        gesturePwdListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                JZSS.onEvent(getContext(), "E2_user_update_gesture", "我的-设置-账号与安全-修改手机登录密码");
                if (JZApp.getCurrentUser().isUserRegistered()) {
                    if (isChecked) {
                        setGestureSwitch(false);
                        startActivity(LockPwdActivity.getSetupPwdIntent(getContext()));
                    } else {
                        setGestureSwitch(true);
                        confirmCloseGesturePwd();
                    }
                } else {
                    setGestureSwitch(false);
                    new JZAlertDialog(getActivity())
                            .setMessage("亲，登录后才能设置手势密码哦")
                            .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginHelp.getInstance().checkLogin(getActivity(), 0);
                                }
                            }).setNegativeButton("暂不登录", null).show();
                }
            }
        };
        gesturePwdSwitch.setOnCheckedChangeListener(gesturePwdListener);
        // A negative value hides the fingerprint row and its divider, and in that case
        // fingerPwdSwitch and fingerPwdListener are never assigned. setFingerSwitch may therefore
        // only run from code reachable through the visible fingerprint row.
        int error = FingerHelper.isSupportFinger(this);
        View fingerPwd = findViewById(R.id.finger_pwd);
        if (error < 0) {
            fingerPwd.setVisibility(View.GONE);
            findViewById(R.id.finger_div).setVisibility(View.GONE);
        } else {
            fingerPwd.setVisibility(View.VISIBLE);
            fingerPwdSwitch = (SwitchCompat) findViewById(R.id.finger_pwd_switch);
            fingerPwdSwitch.setChecked(userExtra.hasFingerPwd(this));
            fingerPwdListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (JZApp.getCurrentUser().isUserRegistered()) {
                        if (isChecked) {
                            // The support check runs again on each turn-on: a value above 1 shows
                            // a toast and keeps the switch off, while 0 or 1 goes on to
                            // startFingerSetup.
                            if (FingerHelper.isSupportFinger(getContext()) > 1) {
                                showToast("请去系统设置里面添加并启用一个指纹");
                                setFingerSwitch(false);
                            } else {
                                setFingerSwitch(false);
                                startFingerSetup();
                            }
                        } else {
                            // The switch is put back on until the user confirms the close in
                            // confirmCloseFingerLock.
                            setFingerSwitch(true);
                            confirmCloseFingerLock();
                        }
                    } else {
                        setFingerSwitch(false);
                        new JZAlertDialog(getActivity()).setMessage("亲，登录后才能设置指纹密码哦")
                                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Context context = getContext();
                                        LoginHelp.getInstance().checkLogin(context, 0);
                                    }
                                })
                                .setNegativeButton("暂不登录", null).show();
                    }
                }
            };
            fingerPwdSwitch.setOnCheckedChangeListener(fingerPwdListener);
        }
    }

    /**
     * Here the positive button cancels (null listener) and the negative button confirms. Only the
     * confirm branch turns the switch off, clears the stored fingerprint flag and saves it;
     * dismissing the dialog leaves the switch on.
     */
    private void confirmCloseFingerLock() {
        new JZAlertDialog(this).setMessage("确定要关闭指纹解锁么？")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setFingerSwitch(false);
                        UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
                        userExtra.setHasFingerPwd(getContext(), false);
                        saveUserExtra(userExtra);
                    }
                }).show();
    }

    /**
     * Same button layout as confirmCloseFingerLock; confirming clears the gesture password by
     * setting it to null, then saves the extra.
     */
    private void confirmCloseGesturePwd() {
        new JZAlertDialog(this).setMessage("确定要关闭手势解锁么？")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setGestureSwitch(false);
                        UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
                        userExtra.setGesturePwd(null);
                        saveUserExtra(userExtra);
                    }
                }).show();
    }

    /**
     * The listener is detached around setChecked. Otherwise the call would re-enter
     * fingerPwdListener, which flips the switch again and opens another dialog or setup.
     */
    private void setFingerSwitch(boolean b) {
        fingerPwdSwitch.setOnCheckedChangeListener(null);
        fingerPwdSwitch.setChecked(b);
        fingerPwdSwitch.setOnCheckedChangeListener(fingerPwdListener);
    }

    /**
     * Same detach, set and re-attach pattern as setFingerSwitch, for the gesture switch.
     */
    private void setGestureSwitch(boolean b) {
        gesturePwdSwitch.setOnCheckedChangeListener(null);
        gesturePwdSwitch.setChecked(b);
        gesturePwdSwitch.setOnCheckedChangeListener(gesturePwdListener);
    }

    /**
     * The caller has already set the switch to off. Only a successful check in FingerLockDialog
     * stores the flag, saves it and turns the switch on, and a failed check keeps it off.
     */
    private void startFingerSetup() {
        final UserExtra extra = JZApp.getCurrentUser().getUserExtra();
        new FingerLockDialog(this).setOnCheckSuccessListener(new Runnable() {
            @Override
            public void run() {
                extra.setHasFingerPwd(getContext(), true);
                saveUserExtra(extra);
                setFingerSwitch(true);
                showToast("指纹验证成功");
            }
        }).setOnCheckFailedListener(new Runnable() {
            @Override
            public void run() {
                setFingerSwitch(false);
            }
        }).show();
    }

    /**
     * Started with a bare subscribe() and not passed to addDisposable, so no screen state waits on
     * the update; callers set the switch themselves before or after calling it.
     */
    private void saveUserExtra(UserExtra userExtra) {
        APIServiceManager.getInstance().getUserExtraService().updateUserExtra(this, userExtra)
                .compose(JZApp.workerSThreadChange())
                .subscribe();
    }
}
