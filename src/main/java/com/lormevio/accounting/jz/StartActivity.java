package com.lormevio.accounting.jz;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lormevio.accounting.R;
import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.appdata.DataHelp;

/**
 * 启动页：按后台下发的开屏配置和当天的请求次数（SerialRuler）选一家广告，把它的开屏 Fragment 放在
 * splash_container 中；广告结束、失败或没有可用广告时进入首页。会员不展示开屏广告。
 */
public class StartActivity extends BaseActivity {
    // 没有开屏广告时启动页停留的时间（也是等开屏配置的最长时间）
    private static final long SPLASH_TIME = 1500;
    // 用户对隐私政策和用户协议的回答："1" 同意，"0" 不同意，没有时还没问过；JZApp 每次启动读入 AppConfigData
    public static final String SP_PRIVACY_AGREE = "PRIVACY_AGREE";
    private boolean openVip = false;
    private boolean jumped = false;
    private final Runnable jumpRunnable = this::jumpMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        if (TextUtils.isEmpty(PreferenceUtil.getSpData(this, SP_PRIVACY_AGREE))) {
            askPrivacyAgree();
            return;
        }
        startSplash();
    }

    /** 第一次启动：问一次是否同意隐私政策和用户协议（可点开阅读），记下回答后开始开屏；不同意也照常进入 */
    private void askPrivacyAgree() {
        View view = getLayoutInflater().inflate(R.layout.dialog_privacy_agree, null);
        view.findViewById(R.id.tv_privacy).setOnClickListener(v -> Utility.gotoWeb(this, "隐私政策", getString(R.string.URL_ABOUT_PRIVACY)));
        view.findViewById(R.id.tv_agreement).setOnClickListener(v -> Utility.gotoWeb(this, "用户协议", getString(R.string.URL_AGREEMENT)));
        new AlertDialog.Builder(this)
                .setTitle("隐私政策和用户协议")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> answerPrivacyAgree(true))
                .setNegativeButton("不同意", (dialog, which) -> answerPrivacyAgree(false))
                .show();
    }

    private void answerPrivacyAgree(boolean agree) {
        PreferenceUtil.setSpData(this, SP_PRIVACY_AGREE, agree ? "1" : "0");
        JZApp.getConfigData().setmHasAgree(agree);
        startSplash();
    }

    private void startSplash() {
        JZApp.getDefaultUIHandler().postDelayed(jumpRunnable, SPLASH_TIME);
        if (JZApp.getCurrentUser().isVipUser()) {
            return;
        }
        DataHelp.getInstance().getLaunchCallBack(SerialRuler.RULER_TYPE_SPLASH, admap -> showSplashAd(admap.get("name")));
    }

    private void showSplashAd(String adName) {
        Fragment fragment = createAdFragment(adName);
        if (fragment == null || jumped || isFinishing()) {
            jumpMain();
            return;
        }
        // 开屏 Fragment 有自己的超时，到时会调 onSpleashAdFailed 或 jumpMain
        JZApp.getDefaultUIHandler().removeCallbacks(jumpRunnable);
        getSupportFragmentManager().beginTransaction().replace(R.id.splash_container, fragment).commitAllowingStateLoss();
    }

    private Fragment createAdFragment(String adName) {
        if (TextUtils.equals(adName, SerialRuler.RULER_AAD_NAME_CSJ)) {
            return new AdCsjFragment();
        } else if (TextUtils.equals(adName, SerialRuler.RULER_AAD_NAME_LESHUA)) {
            return new AdLeShuaFragment();
        } else if (TextUtils.equals(adName, SerialRuler.RULER_AAD_NAME_UBIX)) {
            return new AdUbixFragment();
        } else if (TextUtils.equals(adName, SerialRuler.RULER_AAD_NAME_CBX)) {
            return new AdCbxFragment();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        JZApp.getDefaultUIHandler().removeCallbacks(jumpRunnable);
        super.onDestroy();
    }

    /** 开屏结束（或被跳过），进入首页；点过“开通会员免广告”时再打开会员中心 */
    public void jumpMain() {
        if (jumped || isFinishing()) {
            return;
        }
        jumped = true;
        startActivity(LockPwdActivity.lockIfOn(this, new Intent(this, MainActivity.class)));
        if (openVip) {
            startActivity(VipCenterActivity.getStartIntent(this, "splash"));
        }
        finish();
    }

    /** 开屏广告加载失败，直接进入首页 */
    public void onSpleashAdFailed() {
        jumpMain();
    }

    /** 用户在开屏上点了“开通会员免广告” */
    public void setOpenVip(boolean openVip) {
        this.openVip = openVip;
    }
}
