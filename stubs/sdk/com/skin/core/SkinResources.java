package com.skin.core;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the skin library's resources (com.skin.core): the values a loaded skin adds by
 * name. The default skin adds none: colours answer -1 and drawables null, as for a name a skin
 * lacks, and callers keep the app's own.
 */
public class SkinResources {
    public int getColor(String name) {
        return -1;
    }

    public Drawable getDrawable(String name) {
        return null;
    }
}
