package com.haodanku.sdk.center;

import com.haodanku.sdk.callback.HdkNavigate;

/** Stand-in for the Haodanku shopping SDK (com.haodanku.sdk), which no registry serves: opens no page and calls no host. */
public class HdkNavigateCenter {
    private static HdkNavigate navigate;

    public static void registerNavigate(HdkNavigate hdkNavigate) {
        navigate = hdkNavigate;
    }

    public static HdkNavigate getNavigate() {
        return navigate;
    }
}
