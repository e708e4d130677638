/*
 * Stand-in for the changeskin library (com.zhy.changeskin, not served by the registries reached): the
 * default skin only, whose colours and drawables are the app's own resources looked up by name.
 */
package com.zhy.changeskin;

import android.app.Application;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private ResourceManager resourceManager;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** The default skin's resources: the running application's own. */
    public ResourceManager getResourceManager() {
        if (resourceManager == null) {
            Application app = currentApplication();
            resourceManager = new ResourceManager(app.getResources(), app.getPackageName());
        }
        return resourceManager;
    }

    /** No skin plug-in is ever loaded. */
    public boolean isUsePlugin() {
        return false;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
