package com.skin.core;

/**
 * Stand-in for the skin library's manager (com.skin.core), which can't be had here: no skin
 * package is ever loaded, so the default skin (the app's own resources) is always in use.
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();
    private final SkinResources resources = new SkinResources();

    public static SkinManager getInstance() {
        return instance;
    }

    public boolean isDefaultSkin() {
        return true;
    }

    public SkinResources getResources() {
        return resources;
    }
}
