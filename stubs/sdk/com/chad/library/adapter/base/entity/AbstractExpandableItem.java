package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's AbstractExpandableItem (served on JitPack
 * only): an expandable list item at a level, holding its sub items.
 */
public abstract class AbstractExpandableItem<T> {
    protected List<T> mSubItems = new ArrayList<>();

    public abstract int getLevel();
}
