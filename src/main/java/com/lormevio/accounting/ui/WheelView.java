package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：竖直拖动换行，松手后选中居中的一行并通知监听。
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPos;
    private float downY;
    private int downPos;
    private OnDateSelectListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void updateData(List<String> data) {
        items.clear();
        items.addAll(data);
        currentPos = Math.max(0, Math.min(currentPos, items.size() - 1));
        invalidate();
    }

    /** 选中与 text 相同的一行；notify 为真时通知监听。 */
    public void setCurrentPos(String text, boolean notify) {
        int pos = items.indexOf(text);
        if (pos >= 0) {
            setCurrentPos(pos, notify);
        }
    }

    public void setCurrentPos(int pos) {
        setCurrentPos(pos, false);
    }

    public void setCurrentPos(int pos, boolean notify) {
        currentPos = Math.max(0, Math.min(pos, items.size() - 1));
        invalidate();
        if (notify && listener != null) {
            listener.onDateSelect();
        }
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public String getCurrentText() {
        return items.isEmpty() ? "" : items.get(currentPos);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight() * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ROWS / 2; i <= VISIBLE_ROWS / 2; i++) {
            int pos = currentPos + i;
            if (pos < 0 || pos >= items.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(pos), getWidth() / 2f, centerY + i * rowHeight + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPos = currentPos;
                return true;
            case MotionEvent.ACTION_MOVE:
                setCurrentPos(downPos - Math.round((event.getY() - downY) / rowHeight()), false);
                return true;
            case MotionEvent.ACTION_UP:
                setCurrentPos(currentPos, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnDateSelectListener {
        void onDateSelect();
    }
}
