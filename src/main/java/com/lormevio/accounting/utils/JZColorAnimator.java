/*
 * Animates a view's backgroundColor from a start color to an end color over 200 ms. start() uses
 * ObjectAnimator.ofArgb on API 21 and above, and an object animator with the per-channel evaluator
 * below on older versions. It returns this for chaining. stop() ends a running animation and
 * forgets it, so the next start() builds a fresh animator.
 */
package com.lormevio.accounting.utils;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

public class JZColorAnimator {

    private final static int duration = 200;

    private View view;

    private ValueAnimator animator;

    private int startColor;

    private int endColor;

    public JZColorAnimator(View view, int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.view = view;
    }

    public JZColorAnimator start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            animator = ObjectAnimator.ofArgb(view, "backgroundColor", startColor, endColor);
        else {
            animator = ObjectAnimator.ofObject(view, "backgroundColor",
                    new ArgbEvaluator(),
                    startColor,
                    endColor);
        }
        animator.setDuration(duration).start();
        return this;
    }

    public void stop() {
        if (animator != null && animator.isRunning())
            animator.end();
        animator = null;
    }

    private static class ArgbEvaluator implements TypeEvaluator<Integer> {

        /**
         * Interpolates each ARGB channel linearly and truncates. For example, fraction 0.5 from
         * 0xFF000000 to 0xFFFFFFFF gives alpha 255 and each color channel 0 + (int) 127.5 = 127,
         * i.e. 0xFF7F7F7F.
         */
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            int startInt = (Integer) startValue;
            int startA = (startInt >> 24) & 0xff;
            int startR = (startInt >> 16) & 0xff;
            int startG = (startInt >> 8) & 0xff;
            int startB = startInt & 0xff;

            int endInt = (Integer) endValue;
            int endA = (endInt >> 24) & 0xff;
            int endR = (endInt >> 16) & 0xff;
            int endG = (endInt >> 8) & 0xff;
            int endB = endInt & 0xff;

            return (startA + (int) (fraction * (endA - startA))) << 24 |
                    (startR + (int) (fraction * (endR - startR))) << 16 |
                    (startG + (int) (fraction * (endG - startG))) << 8 |
                    (startB + (int) (fraction * (endB - startB)));
        }
    }
}
