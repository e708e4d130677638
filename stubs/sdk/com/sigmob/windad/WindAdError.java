package com.sigmob.windad;

/** Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: why a load or a play failed. */
public class WindAdError {
    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
