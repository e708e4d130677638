package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lormevio.accounting.utils.Utility;

/**
 * 按图标名显示图标的 ImageView：图标名是 drawable 资源名，可染色；没有这个图标时画一个实心圆。
 */
public class JZImageView extends AppCompatImageView {
    private static final int DEF_COLOR = 0xFF9E9E9E;
    private State state = new State();

    public JZImageView(Context context) {
        super(context);
    }

    public JZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageName(String name) {
        setImageState(new State().name(name).imageColor(state.imageColor));
    }

    public void setImageColor(int color) {
        state.imageColor = color;
        // 没有图标名而已有图片（布局里的或页面设的）时只给它染色
        if (state.name == null && getDrawable() != null) {
            getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            return;
        }
        setImageState(state);
    }

    public void setImageState(State state) {
        this.state = state;
        Drawable drawable = Utility.getDrawableByName(getContext(), state.name);
        if (drawable == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(state.imageColor == 0 ? DEF_COLOR : state.imageColor);
            drawable = circle;
        } else if (state.imageColor != 0) {
            drawable = drawable.mutate();
            drawable.setColorFilter(state.imageColor, PorterDuff.Mode.SRC_IN);
        }
        setImageDrawable(drawable);
        if (state.fillColor != 0) {
            GradientDrawable fill = new GradientDrawable();
            fill.setShape(GradientDrawable.OVAL);
            fill.setColor(state.fillColor);
            setBackground(fill);
        } else if (state.strokeColor != 0) {
            setStroke(state.strokeColor);
        }
    }

    /** 去掉染色，图标显示原色 */
    public void removeImageColor() {
        state.imageColor = 0;
        if (state.name != null) {
            setImageState(state);
        } else if (getDrawable() != null) {
            getDrawable().clearColorFilter();
        }
    }

    /** 清掉图标、颜色和边框 */
    public void reset() {
        state = new State();
        setImageDrawable(null);
        setBackground(null);
    }

    /** 图标外画一圈该颜色的细边 */
    public void setStroke(int color) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(Utility.dip2px(getContext(), 1), color);
        setBackground(ring);
    }

    public static class State {
        String name;
        int imageColor;
        int strokeColor;
        int fillColor;

        public State name(String name) {
            this.name = name;
            return this;
        }

        public State imageColor(int color) {
            this.imageColor = color;
            return this;
        }

        public State strokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        /** 图标下垫一个该颜色的实心圆 */
        public State fillColor(int color) {
            this.fillColor = color;
            return this;
        }

        /** 颜色文字，如 "#FF8A00" */
        public State imageColor(String color) {
            this.imageColor = Utility.parseColor(color);
            return this;
        }
    }
}
