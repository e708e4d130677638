package com.app.hubert.guide.core;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;

/** Stand-in for the NewbieGuide library (com.app.hubert.guide, served only by JitPack): shows each guide page as a dimmed layer over the screen with the page's guide layout placed under its highlighted view. */
public class Controller {
    private final Builder builder;
    private FrameLayout layer;
    private int index;

    Controller(Builder builder) {
        this.builder = builder;
    }

    /** 按 label 记下显示过的次数，够了 showCounts 次就不再显示（alwaysShow 时总是显示） */
    public void show() {
        SharedPreferences sp = builder.activity.getSharedPreferences("NewbieGuide", 0);
        int shown = sp.getInt(builder.label, 0);
        if (!builder.alwaysShow && shown >= builder.showCounts || builder.pages.isEmpty()) {
            return;
        }
        sp.edit().putInt(builder.label, shown + 1).apply();
        layer = new FrameLayout(builder.activity);
        layer.setBackgroundColor(0xB3000000);
        ((ViewGroup) builder.activity.findViewById(android.R.id.content)).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onShowed(this);
        }
        showPage(0);
    }

    private void showPage(int page) {
        index = page;
        layer.removeAllViews();
        GuidePage guidePage = builder.pages.get(page);
        for (GuidePage.HighLightItem item : guidePage.highLights) {
            Rect rect = new Rect();
            item.view.getGlobalVisibleRect(rect);
            RelativeGuide guide = item.relativeGuide;
            if (guide == null) {
                continue;
            }
            RelativeGuide.MarginInfo margin = new RelativeGuide.MarginInfo();
            margin.topMargin = rect.bottom + item.padding;
            margin.leftMargin = rect.left;
            View view = guide.inflate(layer, margin);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin.leftMargin, margin.topMargin, margin.rightMargin, margin.bottomMargin);
            layer.addView(view, lp);
        }
        if (builder.onPageChangedListener != null) {
            builder.onPageChangedListener.onPageChanged(page);
        }
        layer.setOnClickListener(guidePage.everywhereCancelable ? v -> next() : null);
    }

    private void next() {
        if (index + 1 < builder.pages.size()) {
            showPage(index + 1);
        } else {
            remove();
        }
    }

    public void remove() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            if (builder.onGuideChangedListener != null) {
                builder.onGuideChangedListener.onRemoved(this);
            }
        }
    }
}
