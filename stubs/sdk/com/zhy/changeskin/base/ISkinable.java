/*
 * Stand-in for the changeskin library (com.zhy.changeskin, not served by the registries reached): the
 * default skin only, whose colours and drawables are the app's own resources looked up by name.
 */
package com.zhy.changeskin.base;

import com.zhy.changeskin.ResourceManager;

public interface ISkinable {
    void applySkin(ResourceManager resourceManager);
}
