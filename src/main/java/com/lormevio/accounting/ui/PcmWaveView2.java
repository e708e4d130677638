package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的声波：按音量画一排竖条；识别中为灰色，出错为红色。录音超过一分钟时回调超时。
 */
public class PcmWaveView2 extends View {
    private static final long MAX_RECORD_MS = 60 * 1000;
    private static final int BARS = 24;

    public interface ITimeOutListener {
        void onTimeOut();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] levels = new int[BARS];
    private ITimeOutListener timeOutListener;
    private int state; // 0 静止，1 录音，2 识别中，3 出错
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (state == 1 && timeOutListener != null) {
                timeOutListener.onTimeOut();
            }
        }
    };

    public PcmWaveView2(Context context) {
        this(context, null);
    }

    public PcmWaveView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeOutCallback(ITimeOutListener listener) {
        timeOutListener = listener;
    }

    public void start() {
        state = 1;
        removeCallbacks(timeOut);
        postDelayed(timeOut, MAX_RECORD_MS);
        invalidate();
    }

    public void stop() {
        state = 0;
        removeCallbacks(timeOut);
        java.util.Arrays.fill(levels, 0);
        invalidate();
    }

    public void startLoading() {
        state = 2;
        removeCallbacks(timeOut);
        invalidate();
    }

    public void stopWithError() {
        state = 3;
        removeCallbacks(timeOut);
        invalidate();
    }

    /** 音量百分比（0..100） */
    public void updateVoiceVolume(int volumePercent) {
        System.arraycopy(levels, 1, levels, 0, BARS - 1);
        levels[BARS - 1] = Math.max(0, Math.min(100, volumePercent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(state == 3 ? Color.RED : state == 2 ? Color.GRAY : 0xFF2B7BE5);
        float step = getWidth() / (float) BARS;
        float middle = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            float half = Math.max(2, levels[i] * middle / 100f);
            canvas.drawRect(i * step + step / 4, middle - half, i * step + step * 3 / 4, middle + half, paint);
        }
    }
}
