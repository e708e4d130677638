package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (that version is served on
 * JitPack only; the 3.x/4.x releases on Maven Central dropped the expandable-item API):
 * an item that tells a multi-type adapter its view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
