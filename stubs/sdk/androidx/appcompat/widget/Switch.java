package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in: the app imports a `Switch` from appcompat's package, which no appcompat release has;
 * it is appcompat's SwitchCompat with the two-argument setChecked the app calls (the second
 * argument, animate, is not used here).
 */
public class Switch extends SwitchCompat {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }
}
