package com.evvolin.network;

import android.content.Context;
import android.util.Log;

import com.evvolin.pb.api.Ad;

import java.util.Map;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the SSP's own event tracking; nothing is sent, each event is logged. */
public class SspEventReporter {
    private static final SspEventReporter instance = new SspEventReporter();

    public static SspEventReporter getInstance(Context context) {
        return instance;
    }

    public void trackEvent(String eventCode, Map<String, String> params) {
        Log.d("UbixSsp", eventCode + " " + params);
    }

    public void trackAdStatus(Ad.MaterialMeta materialMeta, Map<String, String> params, int status) {
        Log.d("UbixSsp", "status " + status + " " + params);
    }
}
