package com.lormevio.accounting.ui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目之间的分隔线：高度、左右边距，可跳过第一条和最后一条之后的线。
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private int height = 1;
    private int marginLeft;
    private int marginRight;
    private boolean skipFirst;
    private boolean skipLast;

    public RecyclerDivider() {
        paint.setColor(0xFFEEEEEE);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginRight = right;
    }

    public void skipFirstDivider() {
        skipFirst = true;
    }

    public void skipLastDivider() {
        skipLast = true;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && !(skipFirst && position == 0)
                && !(skipLast && position == count - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                c.drawRect(parent.getPaddingLeft() + marginLeft, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - marginRight, child.getBottom() + height, paint);
            }
        }
    }
}
