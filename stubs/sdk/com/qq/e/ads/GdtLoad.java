package com.qq.e.ads;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.AdPlaceholder;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public final class GdtLoad {
    private GdtLoad() {
    }

    /** The error a load gets, or null: the SDK needs its init, a position id and a network. */
    public static AdError check(Context context, String posId) {
        if (!GDTADManager.getInstance().isInitialized()) {
            return new AdError(2003, "SDK not initialized");
        }
        String error = AdPlaceholder.loadError(context, posId);
        return error == null ? null : new AdError(5004, error);
    }
}
