package com.lormevio.accounting.jz.voice.rec;

/**
 * 识别过程的回调，并记下当前状态（STATUS_NONE 为没有进行中的识别）。
 */
public class StatusRecogListener {
    public static final int STATUS_NONE = 2;
    public static final int STATUS_READY = 3;
    public static final int STATUS_RECOGNITION = 4;
    public static final int STATUS_FINISHED = 5;

    protected int status = STATUS_NONE;

    public int getStatus() {
        return status;
    }

    public void onAsrReady() {
        status = STATUS_READY;
    }

    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
    }

    public void onAsrEnd() {
        status = STATUS_RECOGNITION;
    }

    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrVolume(int volumePercent, int volume) {
    }

    public void onAsrExit() {
        status = STATUS_NONE;
    }
}
