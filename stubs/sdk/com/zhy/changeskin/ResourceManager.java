/*
 * Stand-in for the changeskin library (com.zhy.changeskin, not served by the registries reached): the
 * default skin only, whose colours and drawables are the app's own resources looked up by name.
 */
package com.zhy.changeskin;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/** Colours and drawables of the current skin by resource name. */
public class ResourceManager {
    private final Resources resources;
    private final String packageName;

    public ResourceManager(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    /** The colour named; black where the app has no such colour. */
    public int getColor(String name) {
        int id = resources.getIdentifier(name, "color", packageName);
        return id == 0 ? Color.BLACK : resources.getColor(id, null);
    }

    /** The drawable named (a colour of that name is a drawable too); null where there is none. */
    public Drawable getDrawableByName(String name) {
        int id = resources.getIdentifier(name, "drawable", packageName);
        if (id == 0) id = resources.getIdentifier(name, "color", packageName);
        return id == 0 ? null : resources.getDrawable(id, null);
    }
}
