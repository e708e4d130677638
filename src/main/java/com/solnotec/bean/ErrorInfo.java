/*
 * Error report handed to listeners and fail events: a numeric code and a message, plus the
 * platform name, slot id and error type, depending on the constructor.
 */
package com.solnotec.bean;

import com.evvolin.util.BeanUtil;

public class ErrorInfo {
    public int code;
    public String platformName = "";
    public String errorMsg = "";
    /**
     * Only the five-argument constructor sets slotId, so otherwise it stays null, while the other
     * strings default to empty.
     */
    public String slotId;
    public String errorType = "";
    public boolean isBidding=false;

    public ErrorInfo(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public ErrorInfo(int code, String errorMsg, String platformName) {
        this.platformName = platformName;
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public ErrorInfo(int code, String errorMsg, String platformName, String errorType) {
        this.platformName = platformName;
        this.code = code;
        this.errorMsg = errorMsg;
        this.errorType = errorType;
    }

    public ErrorInfo(int code, String errorMsg, String platformName, String slotId, String errorType) {
        this.platformName = platformName;
        this.code = code;
        this.errorMsg = errorMsg;
        this.slotId = slotId;
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        // BeanUtil builds the text, and the ubix bidding path writes it to its debug log.
        return new BeanUtil().toString(this);
    }
}
