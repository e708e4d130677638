package com.lormevio.accounting.ui;

import android.view.View;

/** 在 root 下按 id 找视图 */
public class ViewFinder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }
}
