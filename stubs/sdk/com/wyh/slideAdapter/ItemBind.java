/*
 * Stand-in for the SlideAdapter library (com.wyh.slideAdapter, served only on JitPack): fills one
 * row of the list.
 */
package com.wyh.slideAdapter;

public interface ItemBind<T> {
    void onBind(ItemView itemView, T data, int position);
}
