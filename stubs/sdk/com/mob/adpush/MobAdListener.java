package com.mob.adpush;

/** Stand-in for MobTech's push ads (com.mob.adpush), which no registry reached here serves. */
public interface MobAdListener {
    void onAdClick();

    void onAdClose();

    void onAdExposure();
}
