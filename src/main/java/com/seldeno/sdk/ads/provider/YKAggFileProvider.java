/*
 * Logs a start message, then lets androidx FileProvider set itself up as usual.
 */
package com.seldeno.sdk.ads.provider;

import android.util.Log;

import androidx.core.content.FileProvider;

public class YKAggFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        Log.d("yk_AD", "start with: 1.0.0");
        return super.onCreate();
    }
}
