/*
 * Holds one overTime string returned after saving a secret key.
 */
package com.lormevio.accounting.net.data;

import android.text.TextUtils;

public class SaveSecretKeyData {

    private String overTime;

    public String getOverTime() {
        // A null or empty value gives a single space, so callers never get null.
        return TextUtils.isEmpty(overTime) ? " " : overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }
}
