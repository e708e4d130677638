package com.youth.banner.listener;

/** Stand-in for the youth Banner library (com.youth.banner), which no registry reached here serves: a tap on a page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
