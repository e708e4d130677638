package com.lormevio.accounting.vm.app;

/**
 * 应用运行时的配置：用户是否同意了隐私协议、是否屏蔽广告、是否正在同步。
 */
public class AppConfigData {
    private boolean mHasAgree;
    private boolean shildAd;
    private boolean sync;

    public boolean ismHasAgree() {
        return mHasAgree;
    }

    public void setmHasAgree(boolean mHasAgree) {
        this.mHasAgree = mHasAgree;
    }

    public boolean isShildAd() {
        return shildAd;
    }

    public void setShildAd(boolean shildAd) {
        this.shildAd = shildAd;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
