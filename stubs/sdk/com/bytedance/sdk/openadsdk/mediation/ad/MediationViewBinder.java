package com.bytedance.sdk.openadsdk.mediation.ad;

/** Stand-in for the Pangle/CSJ mediation (GroMore) API (com.bytedance.sdk.openadsdk.mediation), which no registry serves: reaches no ad network. */
public class MediationViewBinder {
    public int layoutId;
    public int titleId;
    public int descriptionTextId;
    public int mainImageId;
    public int iconImageId;
    public int mediaViewId;
    public int callToActionId;
}
