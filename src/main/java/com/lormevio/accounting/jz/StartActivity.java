package com.lormevio.accounting.jz;

import android.content.Intent;
import android.os.Bundle;

import com.lormevio.accounting.R;

/**
 * 启动页：展示开屏（广告 Fragment 放在 splash_container 中），结束后进入首页。
 */
public class StartActivity extends BaseActivity {
    // 没有开屏广告时启动页停留的时间
    private static final long SPLASH_TIME = 1500;
    private boolean openVip = false;
    private boolean jumped = false;
    private final Runnable jumpRunnable = this::jumpMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        JZApp.getDefaultUIHandler().postDelayed(jumpRunnable, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        JZApp.getDefaultUIHandler().removeCallbacks(jumpRunnable);
        super.onDestroy();
    }

    /** 开屏结束（或被跳过），进入首页 */
    public void jumpMain() {
        if (jumped || isFinishing()) {
            return;
        }
        jumped = true;
        startActivity(new Intent(this, MainActivity.class));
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
