package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.ads.GdtLoad;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.AdPlaceholder;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, posId, listener, true);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, posId, listener, volumeOn);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void loadAD() {
        AdError error = GdtLoad.check(context, posId);
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /** Plays no video: shows, rewards, completes and closes. */
    public void showAD() {
        showAD(null);
    }

    public void showAD(Activity activity) {
        if (!loaded || shown) {
            listener.onError(new AdError(4014, "no ad to show"));
            return;
        }
        shown = true;
        AdPlaceholder.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + "-" + SystemClock.elapsedRealtime());
            listener.onReward(reward);
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
