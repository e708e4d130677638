package com.cat.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cat.sdk.ErrorMsg;
import com.cat.sdk.SARuler;
import com.cat.sdk.SReporter;
import com.cat.sdk.model.CatAd;
import com.cat.sdk.model.PlaceAdData;

import org.json.JSONObject;

import java.util.List;

/**
 * 广告位加载的共同部分：loadAD 取广告位的渠道列表与次数规则（本地没有时先拉取配置），
 * 在主线程交给子类的 onLoadADSuccess；配置拉取失败时 onLoadADFails
 */
public abstract class AdvanceBase {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Activity mActivity;
    protected String placeId;
    protected int adType;
    protected List<PlaceAdData> adList;
    protected PlaceAdData adData;
    protected JSONObject adRuler;

    public AdvanceBase(Activity activity, String placeId, int adType) {
        this.mActivity = activity;
        this.placeId = placeId;
        this.adType = adType;
    }

    public void loadAD() {
        if (TextUtils.isEmpty(placeId)) {
            onLoadADFails(ErrorMsg.CHANNEL_POSITION_NULL, ErrorMsg.ADCONFIG_ERROR);
            return;
        }
        takePlaceAdList();
        if (!adList.isEmpty()) {
            onLoadADSuccess();
            return;
        }
        SReporter.getInstance().execute(() -> {
            boolean loaded = CatAd.getInstance(mActivity).loadConfig();
            MAIN.post(() -> {
                if (loaded) {
                    takePlaceAdList();
                    onLoadADSuccess();
                } else {
                    onLoadADFails(ErrorMsg.ADCONFIG_NULL, ErrorMsg.ADCONFIG_ERROR);
                }
            });
        });
    }

    private void takePlaceAdList() {
        adList = CatAd.getInstance(mActivity).getPlaceAdList(placeId);
        adRuler = CatAd.getInstance(mActivity).getPlaceRuler(placeId);
    }

    /**
     * 从 adList 取出下一个今天还能请求的渠道放到 adData；没有时返回 false
     */
    protected boolean nextPlaceAd() {
        while (adList != null && !adList.isEmpty()) {
            adData = adList.remove(0);
            if (SARuler.getInstance(mActivity).check(adType, adData.getChannel(), adRuler)) {
                return true;
            }
        }
        return false;
    }

    /** 在后台重新拉取配置，供下次加载使用 */
    protected void reloadPlaceAdList() {
        SReporter.getInstance().execute(() -> CatAd.getInstance(mActivity).loadConfig());
    }

    protected abstract void onLoadADSuccess();

    protected abstract void onLoadADFails(int code, String msg);

    public void destory() {
    }

    public void resume() {
    }
}
