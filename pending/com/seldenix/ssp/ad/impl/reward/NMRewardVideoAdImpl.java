/*
 * Loads one reward-video ad, preloads its video in an ExoPlayer and relays the playback activity's
 * events to the app's listener and the trackers. The constructor starts an ad request at once. The
 * first returned entry gets a new view and player, and load success is reported only when the
 * player reaches the ready state; an empty response, an exception or a player error reports load
 * failure instead. Showing the ad detaches the preload listener and opens NMRewardVideoActivity
 * with this object as its static control callback. Show, click, complete, reward, close, error and
 * render results come back through that callback. The show and click handlers share timing values
 * through static fields of SAAllianceAdParams.
 */
package com.seldenix.ssp.ad.impl.reward;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequest;
import com.seldenix.ssp.ad.track.AdTracker;
import com.seldenix.ssp.ad.track.AdEventTracker;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.SharedHelper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NMRewardVideoAdImpl extends BaseRewardVideoAdImpl implements INMRewardVideoControlCallback {
    /**
     * Shared by every instance: maps a video URL to the player that reached the ready state for
     * it. It is filled in the ready callback below, and nothing in this class removes entries.
     */
    public static Map<String,SimpleExoPlayer> videoMap = new HashMap<>();
    private NMRewardVideoAdView adView = null;
    SAAllianceAdData adData = null;
    /**
     * Stays empty until the player reaches the ready state, then holds the ad entry's price;
     * getRewardPriceECPM returns it.
     */
    private String price = "";
    /**
     * Guards onNMRewardVideoComplete so the completion callback fires at most once per load;
     * loadAd resets it.
     */
    private boolean completed = false;
    String extraInfo = "";
    /**
     * Written by ShowNMRewardVideoAd before the activity starts. isMute becomes "1" or "0" from
     * the mute parameter. renderId takes the entry's render id, or keeps its previous value
     * (initially "1") when the entry has none.
     */
    public String isMute = "0";
    public String renderId = "1";
    SimpleExoPlayer player;
    Player.EventListener eventListener;
    public NMRewardVideoAdImpl(int localAdType, WeakReference<Activity> activityContext, SAAllianceAdParams adParams, SARewardVideoAdLoadListener listener, AdEventTracker viewEventTracker) {
        super(localAdType, activityContext, "", "", adParams, listener, null, viewEventTracker);
        // Registers this object on the tracker before the request starts, then loads at once, so
        // callers get results only through the load listener.
        viewEventTracker.rewardVideoControlCallback = this;
        this.loadAd(adParams);
    }

    private void loadAd(SAAllianceAdParams adParams) {
        Log.e("ADallianceLog", "NMRewardVideoAdImpl  loadNMSplashAdRequest " + System.currentTimeMillis());

        LogX.i(this, "LocalAdType:" + mLocalAdType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + adParams.getPosId());

        // Clears the shared preferences and the completion flag so a new load starts without
        // values left from an earlier ad.
        SharedHelper.getInstance().clearPreferences();
        completed = false;

        new AdRequest(adParams, mLocalAdType, 0, new HttpCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData saAllianceEngineData) {
                try {
                    // A null response or an empty list fails with the fixed no-fill text. A null
                    // list fails with the server's own message.
                    if (saAllianceEngineData == null) {
                        LogX.e(NMRewardVideoAdImpl.this, "data:");
                        onAdLoadFailed("无填充");
                    } else {
                        List<SAAllianceAdData> data = saAllianceEngineData.getData();
                        if (data != null) {
                            if (data.size() > 0 && !saAllianceEngineData.getData().isEmpty() && saAllianceEngineData.getData() != null) {
                                // Only the first entry is used, so adData, adView and player
                                // hold that entry's values.
                                for (SAAllianceAdData adDataW : data) {
                                    adData = adDataW;
                                    adView = new NMRewardVideoAdView();
                                    String url = adData.getMaterial().getVideourl();
                                    // For "a_b.mp4" this gives "b.mp4" and then "b". A URL with no
                                    // "." after the "_" keeps the whole remainder.
                                    String s = url.substring(url.indexOf("_")+1);
                                    String imgName = s.indexOf(".") >= 0 ? s.substring(0,s.indexOf(".")) : s;
                                    // Starts preloading only. Load success is reported later from
                                    // the player's ready callback, not here.
                                    playVideo(url);
                                    break;
                                }
                            } else {
                                LogX.e(NMRewardVideoAdImpl.this, "data is null:");
                                onAdLoadFailed("无填充");
                            }
                        } else {
                            String message = saAllianceEngineData.getMessage();
                            onAdLoadFailed(message);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the entry, such as a missing material or URL,
                    // becomes a load failure instead of escaping the callback.
                    LogX.e(NMRewardVideoAdImpl.this, "e:" + e);
                    onAdLoadFailed("无填充");
                }
            }
            @Override
            public void onFailed(int code, String message) {
                LogX.e(NMRewardVideoAdImpl.this, "没填充或广告加载失败: code:" + code + " message:" + message);
                onAdLoadFailed(message);
            }
        }).execute();
    }

    /**
     * 展示激励视频广告
     *
     * @param activity activity
     */
    public void ShowNMRewardVideoAd(Activity activity) {
        // Static hand-off: the activity reaches this object through this field, so a later show
        // replaces the callback for any earlier ad.
        NMRewardVideoActivity.controlCallback = this;
        // Requires a finished load: player and adData are set only after a non-empty response, so
        // calling this earlier throws. Detaching the preload listener stops later ready states
        // during playback from reporting load success again.
        player.removeListener(eventListener);
        Intent intent = new Intent(activity, NMRewardVideoActivity.class);
        if(mAdParams.getMute()){
            isMute = "1";
        }else {
            isMute = "0";
        }
        if(adData.getRenderId()!=null){
            renderId = adData.getRenderId();
        }
        intent.putExtra("extra_name_land_page_ad_data", adData);
        activity.startActivity(intent);
    }

    @Override
    public void onNMRewardVideoAdShow() {
        if (adView != null && adView.getInteractionListener() != null) {
            adView.getInteractionListener().onAdShow();
        }
        SharedHelper.getInstance().clearPreferences();

        // Records the full-screen size, a zero origin and the start time in static fields.
        // onNMRewardVideoAdClick reads the start time back to compute progress.
        SAAllianceAdParams.__LEMON__WIDTH__VALUE = "" + SAAllianceAdParams.Screen_Width;
        SAAllianceAdParams.__LEMON__HEIGHT__VALUE = "" + SAAllianceAdParams.Screen_Height;
        SAAllianceAdParams.__LEMON__AD__X__VALUE = "" + 0;
        SAAllianceAdParams.__LEMON__AD__Y__VALUE = "" + 0;
        SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();

        Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
        Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);

        reportExposure("", "", adData);

        AdTracker.getInstance().reportEvent(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
    }

    @Override
    public void onNMRewardVideoAdClick(Activity activity) {
        if (adView != null && adView.getInteractionListener() != null) {
            adView.getInteractionListener().onAdClick();
        } else {
            Log.e("ADallianceLog", "onNMRewardVideoAdClick no mNMRewardVideoAdView or listener!!!!!!");
        }

        long now = System.currentTimeMillis();

        SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = "" + now;
        // Gives the whole seconds since the show, truncated: shown at 1,000,000 ms and clicked at
        // 1,015,500 ms gives 15500 / 1000 = 15.
        SAAllianceAdParams.__LEMON__PROGRESS__VALUE = "" + (int) ((now - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000);

        handleClick(adData.getMaterial(), adData);
    }

    @Override
    public void onNMRewardVideoAdClose(Activity activity) {
        if (adView != null && adView.getInteractionListener() != null) {
            adView.getInteractionListener().onAdClose();
        }
        // Notifies the listener first, then finishes the activity that reported the close.
        activity.finish();
    }

    @Override
    public void onNMRewardVideoComplete(Activity activity) {
        if (!completed) {
            completed = true;

            if (adView != null && adView.getInteractionListener() != null) {
                adView.getInteractionListener().onVideoComplete();
            }
        }
    }

    @Override
    public void onNMRewardVideoError(Activity activity) {

        if (adView != null && adView.getInteractionListener() != null) {
            adView.getInteractionListener().onVideoError();
        }
        activity.finish();
    }

    @Override
    public void onNMRewardVideoVerify() {
        if (adView != null && adView.getInteractionListener() != null) {
            adView.getInteractionListener().onRewardVerify();
        }
    }

    @Override
    public void onNMRewardVideoAdRenderSuccess() {
        // Passes the render outcome on as a code: 1 for success here, 2 for failure below.
        reportRenderResult(1, "");
    }

    @Override
    public void onNMRewardVideoAdRenderFail() {
        reportRenderResult(2, "");
    }
    @Override
    public void ShowReward(Activity activity) {
        // Runs the base class's show step before opening the activity.
        super.ShowReward(activity);
        ShowNMRewardVideoAd(activity);
    }
    public String getRewardPriceECPM() {
        return price;
    }
    void playVideo(String url){
        initPlayer(url);
    }
    private void initPlayer(final String videoUrl){
        ExoPlayerManger manager = new ExoPlayerManger();
        // Takes the activity from a weak reference, so it is null if the activity was collected
        // before the request returned.
        manager.setBuilderContext(mActivityRef.get());
        manager.setVideoUrl(videoUrl);
        player = manager.create();
        player.setVolume(100);
        eventListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog" ,"playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                // Ready means the player can start playing the video. Only then is the player
                // stored, the price taken and load success sent with the view.
                if (playbackState == Player.STATE_READY) {
                    videoMap.put(videoUrl,player);
                    price = adData.getPrice();
                    onAdLoadSuccess(adView);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                //视频播放出错
                if (adView != null && adView.getInteractionListener() != null) {
                    // Notifies the interaction listener of the error, if one is set, and also
                    // reports load failure to the load listener.
                    adView.getInteractionListener().onVideoError();
                }
                int type = error.type;
                onAdLoadFailed("无填充");
            }
        };
        player.addListener(eventListener);
    }

}
