package com.sigmob.windad;

/** Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: the app's id and key. */
public class WindAdOptions {
    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAdvertising) {
    }
}
