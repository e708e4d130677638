package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

/** Stand-in for the NewbieGuide library (com.app.hubert.guide, served only by JitPack): shows each guide page as a dimmed layer over the screen with the page's guide layout placed under its highlighted view. */
public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
