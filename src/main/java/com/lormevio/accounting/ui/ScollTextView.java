/*
 * A scrolling text view whose items are plain strings, each shown unchanged.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import lester.scolltextview.scolltextview.BaseScollTextView;

public class ScollTextView extends BaseScollTextView<String> {

    public ScollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScollTextView(Context pContext) {
        super(pContext);
    }

    @Override
    public String getItemText(List<String> list, int position) {
        // position must lie within the list, or List.get throws.
        return list.get(position);
    }

}
