/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served on JitPack only): the members
 * that the report charts call, keeping the data they are given and drawing it plainly.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
