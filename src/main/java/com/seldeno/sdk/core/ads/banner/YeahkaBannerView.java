/*
 * Banner ad view that stores the requested width and height in dp plus a corner radius. It rejects
 * a zero size, then attaches a BannerManager obtained for the activity, app id and ad slot id.
 * Listeners are handed to the inherited adsConfigManager, and getType reports the fixed code 1.
 */
package com.seldeno.sdk.core.ads.banner;

import android.app.Activity;

import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.yklogic.BannerManager;
import com.seldeno.sdk.core.ykview.YKAdsLayout;

import java.lang.ref.SoftReference;

public class YeahkaBannerView extends YKAdsLayout<BannerManager> {


    /**
     * 广告期待的宽 单位 dp
     */
    public float expressViewWidth;
    /**
     * 广告期待的高 单位 dp
     */
    public float expressViewHeight;

    /**
     * Passed to this view as given. The five-argument constructor sets it to 0.
     */
    public float radius;

    /**
     * 横幅广告组件
     *
     * @param activity
     * @param agID       完整 appId
     * @param posId      广告位 id
     * @param expressWidth  期待的Banner广告宽  单位dp
     * @param expressHeight 期待的Banner广告高  单位dp
     */
    public YeahkaBannerView(Activity activity, String agID, String posId, float expressWidth, float expressHeight) {
        this(activity, agID, posId, expressWidth, expressHeight, 0);
    }

    public YeahkaBannerView(Activity activity, String agID, String posId, float expressWidth, float expressHeight, float radius) {
        super(activity, agID, posId);

        this.radius = radius;

        this.expressViewHeight = expressHeight;

        this.expressViewWidth = expressWidth;

        // Runs after the fields are assigned and compares exactly against 0, so a width or height
        // of 0 throws. Negative values pass this check.
        if (expressViewWidth == 0 || expressViewHeight == 0) {
            throw new IllegalArgumentException("expressViewWidth 和  expressViewHeight 不能为0");
        }

        // The manager is obtained only after validation, so a rejected banner never acquires one.
        // It receives a soft reference to the activity.
        initManager(BannerManager.getInstance(new SoftReference<>(activity), agID, posId));


    }

    public void setAggAdListener(IYeahkaAdListener listener) {
        adsConfigManager.setAdListener(listener);
    }


    @Override
    public int getType() {
        return 1;
    }
}
