package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the NewbieGuide library (com.app.hubert.guide, served only by JitPack): shows each guide page as a dimmed layer over the screen with the page's guide layout placed under its highlighted view. */
public class GuidePage {
    public final List<HighLightItem> highLights = new ArrayList<>();
    public boolean everywhereCancelable = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** 高亮 view（形状、圆角），relativeGuide 的布局放在它下方 padding 处 */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        HighLightItem item = new HighLightItem();
        item.view = view;
        item.padding = padding;
        item.relativeGuide = relativeGuide;
        highLights.add(item);
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public static class HighLightItem {
        public View view;
        public int padding;
        public RelativeGuide relativeGuide;
    }
}
