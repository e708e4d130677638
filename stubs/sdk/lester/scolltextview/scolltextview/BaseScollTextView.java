package lester.scolltextview.scolltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the base view of the "scolltextview" library (no registry here serves it): a TextView
 * whose items are turned into text by getItemText; only the members that the app's subclass uses.
 */
public abstract class BaseScollTextView<T> extends TextView {

    public BaseScollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScollTextView(Context context) {
        super(context);
    }

    public abstract String getItemText(List<T> list, int position);
}
