package com.mob.adpush;

/** Stand-in for MobTech's push ads (com.mob.adpush), which no registry reached here serves: no push arrives, so no ad is ever shown; the switch and the listener are kept. */
public class AdPush {
    private static volatile boolean openAd;
    private static MobAdListener listener;

    public static void isOpenAd(boolean open) {
        openAd = open;
    }

    public static void setMobAdListener(MobAdListener mobAdListener) {
        listener = mobAdListener;
    }
}
