/*
 * An image view that shows upload progress as a translucent overlay plus a centred label.
 * setProgress stores the value and toggles the showing flag, and onDraw reads both. It shades the
 * image from the progress line down and, above 0%, draws the progressText label on a dark box
 * sized to the bounds of "100%".
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ProcessImageView extends AppCompatImageView {

    private Paint textBackgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    /**
     * Ranges from 0 to 100; setProgress clamps values of 100 or more to 100.
     */
    private int progress = 0;
    private boolean showing = false;
    private int progressColor = Color.parseColor("#70000000");
    private int textBackgroundColor = Color.parseColor("#70000000");

    private final Rect textBounds = new Rect();

    public ProcessImageView(Context context) {
        super(context);
        initPaints();
    }

    public ProcessImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        //设置进度条背景色
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        //设置字体
        textPaint = new Paint();
        textPaint.setTextSize(30);
        textPaint.setAntiAlias(true);
        // Bounds are measured once for "100%", the widest percentage, so the background box keeps
        // one size for every value.
        textPaint.getTextBounds("100%", 0, 4, textBounds);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(2);

        //设置文字背景色（防止被进度条背景淹没）
        textBackgroundPaint = new Paint();
        textBackgroundPaint.setColor(textBackgroundColor);
        textBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shaded rectangle runs from getHeight() * progress / 100 down to the bottom,
        // multiplying before dividing to keep integer precision. Example: height 200 at 30% gives
        // a top of 60, shading rows 60 to 200.
        super.onDraw(canvas);
        //是否显示进度
        if (showing) {
            //绘制进度遮罩（覆盖底部未完成的部分）
            canvas.drawRect(0,
                    getHeight() * progress / 100,
                    getWidth(),
                    getHeight(),
                    progressPaint);

            //0%不用提示文字
            if (progress == 0) {
                return;
            }

            //绘制文字
            //获取文字水平居中X轴坐标
            int startX = (getWidth() - textBounds.width()) >> 1;
            //获取非百分比文字的X轴坐标
            int TextX = getWidth() / 2 + 10 - textBounds.width();
            //获取文字垂直居中Y轴坐标
            int startY = (getHeight() - textBounds.height()) >> 1;
            //绘制文字背景
            canvas.drawRect(startX, startY,
                    startX + textBounds.width(),
                    startY + textBounds.height(),
                    textBackgroundPaint);
            //绘制文字
            if (progressText().contains("%")) {
                // Percentage labels start at the box's left edge. The label without % (progress 1)
                // starts at getWidth() / 2 + 10 - box width, so width 300 with a 60 px box gives
                // 100 instead of 120.
                canvas.drawText(progressText(),
                        startX,
                        startY + textBounds.height(),
                        textPaint);
            } else {
                canvas.drawText(progressText(),
                        TextX,
                        startY + textBounds.height(),
                        textPaint);
            }
        }
    }

    /**
     * Values below 100 are padded with spaces (5 gives "  5%", 42 gives " 42%") to come closer to
     * the width of "100%"; progress 1 returns a waiting label instead of a percentage.
     */
    private String progressText() {
        if (progress == 1) {
            return "等待上传";
        } else if (progress < 10) {
            return "  " + progress + "%";
        } else if (progress < 100) {
            return " " + progress + "%";
        } else {
            return progress + "%";
        }
    }

    /**
     * 通过此方法来设置图片上传进度（0-100）
     */
    public void setProgress(int progress) {
        // Reaching 100 turns the overlay off; postInvalidate allows this to be called from a
        // thread other than the UI thread.
        this.progress = progress;
        if (progress >= 100) {
            showing = false;
            this.progress = 100;
        } else {
            showing = true;
        }
        //刷新画面
        postInvalidate();
    }
}
