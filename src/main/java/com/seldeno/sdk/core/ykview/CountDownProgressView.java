package com.seldeno.sdk.core.ykview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 开屏的“跳过”按钮：圆环表示剩余时间的百分比，文字为剩余秒数
 */
public class CountDownProgressView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long timeMillis = 5000;
    private int progress = 100;
    private long startTime;

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        setText("跳过");
    }

    /**
     * 倒计时总时长（毫秒）
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * 剩余时间的百分比 0..100
     */
    public void updateProgress(int percent) {
        progress = Math.max(0, Math.min(100, percent));
        setText("跳过 " + (timeMillis * progress / 100 + 999) / 1000);
        invalidate();
    }

    /**
     * 自己按时长走完倒计时（每 100 毫秒刷新一次）
     */
    public void start() {
        startTime = SystemClock.uptimeMillis();
        removeCallbacks(tick);
        post(tick);
    }

    public void stop() {
        removeCallbacks(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = timeMillis - (SystemClock.uptimeMillis() - startTime);
            updateProgress((int) (Math.max(left, 0) * 100 / timeMillis));
            if (left > 0) {
                postDelayed(this, 100);
            }
        }
    };

    /**
     * 倒计时结束：停在 0
     */
    public void release() {
        stop();
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(2, 2, getWidth() - 2, getHeight() - 2);
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        super.onDraw(canvas);
    }
}
