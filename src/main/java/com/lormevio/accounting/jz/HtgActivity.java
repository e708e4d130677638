/*
 * Empty Activity subclass that adds nothing to android.app.Activity's default behavior.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;

public class HtgActivity extends Activity {

}
