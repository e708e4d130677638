/*
 * Loads a native ad by working through the placement entries in the inherited adList. It takes the
 * first entry whose channel passes the SARuler native check and hands it to an FXNativAdImpl,
 * passing this object as the loop listener. A failed attempt comes back through
 * onAdTurnsLoadFailed, which moves on to the next passing entry. When no entries remain, it
 * reports failure and calls reloadPlaceAdList. Entries are removed as they are examined, and
 * adData and loopNumer carry the current attempt between these methods.
 */
package com.cat.sdk.ad;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.cat.sdk.ErrorMsg;
import com.cat.sdk.SARuler;
import com.cat.sdk.SReporter;
import com.cat.sdk.ad.impl.FXNativAdImpl;
import com.cat.sdk.model.NativADInfo;
import com.cat.sdk.model.PlaceAdData;
import com.cat.sdk.utils.DeveloperLog;

import java.util.Iterator;
import java.util.List;

/**
 * * 原生广告
 */
public class ADNativeAd extends AdvanceBase implements ADLoopListener {
    protected Activity activty;
    private ADNativListener listener;
    private FrameLayout mMediaFrameLayout;
    private List<View> mCustomClickableViews;
    private List<View> mClickableViews;
    private FXNativAdImpl fxNativAd;
    /**
     * Set by the first onAdTurnsLoad call and never cleared, so event 207 is reported at most once
     * per instance.
     */
    private boolean polling = false;
    /**
     * isLoadAdData resets this to the number of entries left before removal, and each loadAd
     * lowers it by one, so it tracks unused entries. With three passing entries it goes from 3 to
     * 2, then is reset to 2 and drops to 1, then reset to 1 and drops to 0. The third failure then
     * stops at the zero check.
     */
    private int loopNumer = 2;
    private ADNativeVideolistener adVideolistener;
    private boolean videoSoundEnable = false;

    public ADNativeAd(Activity activity, String placeId, ADNativListener listener) {
        super(activity, placeId, SARuler.RULER_TYPE_NATIVE);
        this.activty = activity;
        this.listener = listener;
    }

    @Override
    protected void onLoadADSuccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            onLoadADFails(ErrorMsg.ADCONFIG_NULL, ErrorMsg.LOAD_FAILE_NOAD);
            return;
        }

        if (adList != null && !adList.isEmpty()) {
            boolean isLoad = isLoadAdData();
            // adData holds the last entry examined even when it was rejected, so isLoad is what
            // shows that an entry actually passed.
            if (adData != null && isLoad) {
                loadAd();
            } else {
                DeveloperLog.LogE("ApiManager", " 200  limit  overflow");
                onLoadADFails(ErrorMsg.LOAD_NO_DATA_CONGIF, ErrorMsg.AD_RULER_ERROR);
                reloadPlaceAdList();
            }
        } else {
            // A null or empty list goes straight to the listener with ADCONFIG_ERROR and, unlike
            // the rejected case, triggers no reloadPlaceAdList.
            if (null != listener) {
                listener.onAdFailed(ErrorMsg.ADCONFIG_NULL, ErrorMsg.ADCONFIG_ERROR);
            }
        }
    }

    /**
     * Every examined entry is removed whether it passes or not, so a retry starts from the next
     * one. Returns false when all remaining entries are rejected or the list is empty, and leaves
     * loopNumer unchanged when the list is empty.
     */
    private boolean isLoadAdData() {
        boolean isload = false;
        if (adList.size() > 0) {
            loopNumer = adList.size();
            Iterator<PlaceAdData> iterator = adList.iterator();
            while (iterator.hasNext()) {
                adData = iterator.next();
                String adChannel = adData.getChannel();
                isload = SARuler.getInstance(mActivity).check(SARuler.RULER_TYPE_NATIVE, adChannel, adRuler);
                iterator.remove();
                if (isload) {
                    break;
                }
            }
        }
        return isload;
    }


    private void loadAd() {
        try {
            DeveloperLog.LogE("ApiManager", "load lp= " + loopNumer + " " + adData.getChannel());
            loopNumer--;

            // Only the channel string "fengx" has a loader; any other channel fails through
            // onLoadADFails without moving on to the next entry.
            if ("fengx".equals(adData.getChannel())) {
                loadFengxNativAd();
            } else {
                onLoadADFails(ErrorMsg.ADCONFIG_NULL, ErrorMsg.ADCONFIG_ERROR);
            }

        } catch (Exception e) {
            if (null != listener) {
                listener.onAdFailed(ErrorMsg.CHANNEL_MATCh_EXCEPTION, e.getMessage());
            }
        }
    }


    @Override
    protected void onLoadADFails(int code, String msg) {
        if (null != listener) {
            listener.onAdFailed(code, msg);
        }
    }

    @Override
    public void destory() {
        if (fxNativAd != null) {
            fxNativAd.adDestroy();
        }
    }

    public interface ADNativListener extends BaseAdListener {
        /**
         * 广告到曝光
         */
        void onADExposed();

        void onAdcomplete(NativADInfo info);

        void onAdFailed(int code, String msg);

        void onAdClicked();

        void onADStatusChanged(boolean active, int status, int progress);
    }

    @Override
    public void resume() {
        if (fxNativAd != null) {
            fxNativAd.adResume();
        }
    }

    private void loadFengxNativAd() {
        // A new impl is built for each attempt and reads adVideolistener and videoSoundEnable at
        // this point, so their setters only affect attempts started afterwards.
        fxNativAd = new FXNativAdImpl(mActivity, adData, listener, adVideolistener, videoSoundEnable);
        fxNativAd.loadAd(this);
    }

    public void setADMediaListener(ADNativeVideolistener listener) {
        this.adVideolistener = listener;
    }

    public void setVideoSoundEnable(boolean videoSoundEnable) {
        this.videoSoundEnable = videoSoundEnable;
    }

    /**
     * Receives failures from the impl that got this object in loadFengxNativAd. A zero counter
     * ends the chain; otherwise the next passing entry is loaded, and if none passes, the failure
     * is reported and reloadPlaceAdList is called.
     */
    @Override
    public void onAdTurnsLoadFailed(int code, String msg) {
        DeveloperLog.LogE("ApiManager", " turn failed " + msg + "  lp=" + loopNumer);
        //直接跳过
        if (loopNumer == 0) {
            onLoadADFails(ErrorMsg.LOAD_LOOP0_CONGIF, ErrorMsg.AD_LOOPNUM_ZONE + " sdk/   code=" + code + "   msg=" + msg);
            return;
        }
        boolean isLoad = isLoadAdData();
        if (adData != null && isLoad) {
            DeveloperLog.LogE("ApiManager", " turn failed  reload ");
            loadAd();
        } else {
            DeveloperLog.LogE("ApiManager", " turn failed  over ");
            onLoadADFails(ErrorMsg.LOAD_RETURN_LOOP, ErrorMsg.AD_RULER_ERROR + " sdk/   code=" + code + "   msg=" + msg);
            reloadPlaceAdList();
        }
    }

    @Override
    public void onAdTurnsLoad(String placeId) {

        DeveloperLog.LogE("ApiManager", " 203  polling=  " + polling);
        if (!polling) {
            polling = true;
            SReporter.getInstance().eventCollect(mActivity.getApplicationContext(), placeId, 207, "default");
        }
    }
}
