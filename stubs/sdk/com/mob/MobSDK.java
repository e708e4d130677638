package com.mob;

/** Stand-in for the MobTech SDK (com.mob), which no registry reached here serves: records the user's privacy-policy answer. */
public class MobSDK {
    private static volatile boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

}
