/*
 * Maps network type codes to adapter classes: 143 splash, 141 banner, 146 interstitial, each
 * matching its adapter's networkType. The table is static, so every instance shares it.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.util.SparseArray;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.pi.IYeahkaModuleManager;

public class CSJModuleManager implements IYeahkaModuleManager {

    private static final SparseArray<Class<? extends YeahakAdAdapter>> ClassName = new SparseArray<>();

    static {
        ClassName.append(143, CSJSplashAdapter.class);
        ClassName.append(141, CSJBannerAdapter.class);
        ClassName.append(146, CSJInterstitialAdapter.class);
    }

    @Override
    public SparseArray<Class<? extends YeahakAdAdapter>> getClassName() {
        return ClassName;
    }

    @Override
    public void addClassName(int value, Class<? extends YeahakAdAdapter> clazz) {
        // SparseArray.append falls back to put for keys that are not the largest, so an existing
        // code is replaced.
        ClassName.append(value, clazz);
    }

}
