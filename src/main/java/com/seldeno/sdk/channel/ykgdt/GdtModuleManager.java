/*
 * Holds one static table, shared by all instances, that maps network type keys to adapter classes;
 * 153 and 156 match what the splash and interstitial adapters return from networkType.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.util.SparseArray;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.pi.IYeahkaModuleManager;

public class GdtModuleManager implements IYeahkaModuleManager {
    private static final SparseArray<Class<? extends YeahakAdAdapter>> ClassName = new SparseArray<>();

    static {
        ClassName.append(151, GdtBannerAdapter.class);
        ClassName.append(153, GdtSplashAdapter.class);
        ClassName.append(156, GdtInterstitialAdapter.class);
    }

    @Override
    public SparseArray<Class<? extends YeahakAdAdapter>> getClassName() {
        return ClassName;
    }

    @Override
    public void addClassName(int key, Class<? extends YeahakAdAdapter> className) {
        // append replaces the class when the key already exists.
        ClassName.append(key,className);
    }
}
