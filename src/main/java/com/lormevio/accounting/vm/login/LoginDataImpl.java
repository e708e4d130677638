package com.lormevio.accounting.vm.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.login.LoginOrRegisterHelper;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 登录的数据源：向后端登录，登录结果交给 LoginOrRegisterHelper 保存。
 */
public class LoginDataImpl {
    private final LoginHelp loginHelp;

    public LoginDataImpl(LoginHelp loginHelp) {
        this.loginHelp = loginHelp;
    }

    /** 一键登录（/user/mobileShortLogin.go）：结果 1 为登录成功，0 为失败 */
    public LiveData<Integer> keyLogin(BaseActivity activity, String token, String gyuid, String type) {
        MutableLiveData<Integer> status = new MutableLiveData<>();
        JSONObject body = new JSONObject();
        try {
            body.put("token", token).put("gyuid", gyuid).put("type", type).put("cuserid", JZApp.getCurrentUserId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        activity.addDisposable(JZApp.getJzNetApi().umcsLogin(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(res -> {
                    activity.dismissDialog();
                    if (res.isResOk()) {
                        LoginOrRegisterHelper.handleLoginResult(activity, res.getResult(), "mobile", null, false, false);
                    } else {
                        activity.showToast(res.getDesc());
                    }
                    status.setValue(res.isResOk() ? 1 : 0);
                }, e -> {
                    activity.dismissDialog();
                    activity.showToast("登录失败");
                    status.setValue(0);
                }));
        return status;
    }
}
