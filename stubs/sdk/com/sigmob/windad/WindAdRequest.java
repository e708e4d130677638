package com.sigmob.windad;

import android.content.Context;

import java.util.Map;

import standin.AdPlaceholder;

/** Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: one ad request; a load fails before the SDK is started, on an empty placement id or with no network. */
public class WindAdRequest {
    protected final String placementId;

    protected WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    /** Why this request can't be served, or null. */
    public WindAdError loadError() {
        Context context = WindAds.sharedAds().getContext();
        String error = context == null ? "sdk not started" : AdPlaceholder.loadError(context, placementId);
        return error == null ? null : new WindAdError(600100, error);
    }
}
