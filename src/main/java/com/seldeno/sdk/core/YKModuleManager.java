/*
 * Keeps one process-wide table from ad type codes to adapter classes, seeded once in a static
 * block with the banner, splash and interstitial adapters. getClassName returns the live table
 * itself, so entries added through addClassName are seen by every caller.
 */
package com.seldeno.sdk.core;

import android.util.SparseArray;

import com.seldeno.sdk.ads.adapters.YKBannerAdapter;
import com.seldeno.sdk.ads.adapters.YKInterstitialAdapter;
import com.seldeno.sdk.ads.adapters.YKSplashAdapter;
import com.seldeno.sdk.core.pi.IYeahkaModuleManager;

/**
 * 收拢广告类别
 */
public class YKModuleManager implements IYeahkaModuleManager {
    private static final SparseArray<Class<? extends YeahakAdAdapter>> adapterClasses = new SparseArray();

    static {
        adapterClasses.append(161, YKBannerAdapter.class);
        adapterClasses.append(163, YKSplashAdapter.class);
        adapterClasses.append(166, YKInterstitialAdapter.class);
    }

    @Override
    public SparseArray<Class<? extends YeahakAdAdapter>> getClassName() {
        return adapterClasses;
    }

    @Override
    public void addClassName(int adType, Class<? extends YeahakAdAdapter> mclass) {
        // SparseArray holds one value per key, so appending a type code that is already present
        // replaces its earlier class.
        adapterClasses.append(adType, mclass);
    }
}
