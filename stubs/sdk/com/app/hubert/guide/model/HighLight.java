package com.app.hubert.guide.model;

/** Stand-in for the NewbieGuide library (com.app.hubert.guide, served only by JitPack): shows each guide page as a dimmed layer over the screen with the page's guide layout placed under its highlighted view. */
public interface HighLight {
    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }
}
