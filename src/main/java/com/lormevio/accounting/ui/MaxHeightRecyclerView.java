/*
 * A RecyclerView whose height is capped by the maxHeight styleable attribute: onMeasure swaps the
 * height spec for an AT_MOST spec of that size whenever the cap is positive.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    /**
     * Without attributes, maxHeight stays 0 and measuring is left unchanged.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.maxHeight_RecyclerView);
        // getLayoutDimension returns pixels, or negative values for match_parent and wrap_content,
        // which leave the cap off; the default is the current value, 0.
        maxHeight = a.getLayoutDimension(0, maxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeSpec = heightMeasureSpec;
        // The parent's height spec is replaced, not combined. With maxHeight 600 px, content of
        // 1000 px measures at most 600, while content of 300 px can stay 300.
        if (maxHeight > 0) {
            sizeSpec = View.MeasureSpec.makeMeasureSpec(maxHeight,
                    View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, sizeSpec);
    }
}
