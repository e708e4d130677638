package com.app.hubert.guide.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the NewbieGuide library (com.app.hubert.guide, served only by JitPack): shows each guide page as a dimmed layer over the screen with the page's guide layout placed under its highlighted view. */
public class RelativeGuide {
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;
    }

    private final int layout;
    private final int gravity;

    public RelativeGuide(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }

    /** 引导的布局，margin 是它相对高亮处的位置（子类可在 offsetMargin 里改） */
    public final View inflate(ViewGroup parent, MarginInfo margin) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        onLayoutInflated(view);
        offsetMargin(margin, parent, view);
        return view;
    }

    protected void onLayoutInflated(View view) {
    }

    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
        marginInfo.gravity = gravity;
    }
}
