package com.lormevio.accounting.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * 指纹：本机能否用指纹解锁。
 */
public class FingerHelper {
    /** -1 没有指纹硬件，2 还没有录入指纹，0 可以用 */
    @SuppressWarnings("deprecation")
    public static int isSupportFinger(Context context) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            return -1;
        }
        return manager.hasEnrolledFingerprints() ? 0 : 2;
    }
}
