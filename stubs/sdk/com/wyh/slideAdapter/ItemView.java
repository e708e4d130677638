/*
 * Stand-in for the SlideAdapter library (com.wyh.slideAdapter, served only on JitPack): one row,
 * its item view and the menu beside it, which shows only while open.
 */
package com.wyh.slideAdapter;

import android.view.View;
import android.widget.TextView;

public class ItemView {
    private final View row;
    private final View menu;

    ItemView(View row, View menu) {
        this.row = row;
        this.menu = menu;
    }

    public ItemView setText(int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
        return this;
    }

    public ItemView setOnClickListener(int id, View.OnClickListener listener) {
        row.findViewById(id).setOnClickListener(listener);
        return this;
    }

    public void openMenu() {
        if (menu != null) {
            menu.setVisibility(View.VISIBLE);
        }
    }

    public void closeMenu() {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }
}
