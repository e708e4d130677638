package com.lormevio.accounting.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 常用的视图动画。
 */
public class AnimatorUtil {

    /** 横向放大再缩回，引起注意（如记账树上的 "+1天"） */
    public static void sacleX(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f, 1f);
        animator.setDuration(600);
        animator.start();
    }
}
