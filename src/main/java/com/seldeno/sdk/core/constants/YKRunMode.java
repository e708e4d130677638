/*
 * Debug and release run modes, each carrying a boolean flag and sharing the key RUN_MODE.
 */
package com.seldeno.sdk.core.constants;

public enum YKRunMode {
    DEBUG(true),
    RELEASE(false);

    private boolean value;

    YKRunMode(boolean v) {
        value = v;
    }

    public final boolean getValue() {
        return value;
    }

    public final String getKEY() {
        return "RUN_MODE";
    }
}
