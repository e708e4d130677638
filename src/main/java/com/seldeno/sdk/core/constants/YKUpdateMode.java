/*
 * A single update mode whose setting is stored under the fixed key UPDATE_MODE.
 */
package com.seldeno.sdk.core.constants;

public enum YKUpdateMode {

    EVERYTIME;

    public static final String KEY = "UPDATE_MODE";
}
