package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

/** Stand-in for the NewbieGuide library (com.app.hubert.guide, served only by JitPack): shows each guide page as a dimmed layer over the screen with the page's guide layout placed under its highlighted view. */
public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
