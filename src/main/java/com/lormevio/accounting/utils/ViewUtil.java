/*
 * Adjusts an activity's window chrome: the colours and layout of the status and navigation bars,
 * the contrast of the status bar icons, and a dialog-style window size and position. Version
 * checks choose the API: bar colours on API 21 and above, translucent flags on 19–20, and light
 * status icons on 23 and above. Each method prints and swallows any Throwable, so a failure can
 * leave the window partly changed without telling the caller.
 */
package com.lormevio.accounting.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ViewUtil {

    /**
     * A null colour leaves that bar untouched. Color.TRANSPARENT also lets the content lay out
     * beneath the bar. If both colours are null, nothing is done.
     */
    public static void setStatusBarTransparent(Integer statusBarColor, Integer navigationBarColor, Activity activity){
        try{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }
            if (statusBarColor == null && navigationBarColor == null) {
                return;
            }
            int flags = 0;
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //21
                // The translucent flags are cleared because they would override the bar colours
                // set below. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the window to paint
                // those colours.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The existing visibility bits are kept, and LAYOUT_STABLE is added so the content
                // insets do not change when the bars show or hide.
                flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                // The Integer is unboxed by this comparison, so the null check must come first to
                // avoid a NullPointerException.
                if (statusBarColor != null && statusBarColor == Color.TRANSPARENT) {
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                if (navigationBarColor != null && navigationBarColor == Color.TRANSPARENT) {
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
                window.getDecorView().setSystemUiVisibility(flags);
                if(statusBarColor != null){
                    window.setStatusBarColor(statusBarColor);
                }
                if(navigationBarColor != null){
                    window.setNavigationBarColor(navigationBarColor);
                }
            }else{
                // API 19–20 have no bar colour setters, so only a transparent colour can be
                // approximated, using the translucent flags. Any other colour is ignored.
                if (statusBarColor != null) {
                    if (statusBarColor == Color.TRANSPARENT) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //19
                    }
                }
                if (navigationBarColor != null) {
                    if (navigationBarColor == Color.TRANSPARENT) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Light mode gives dark status bar icons for light backgrounds. Below API 23 the call does
     * nothing.
     */
    public static void setStatusBarLightMode(boolean lightMode, Activity activity){
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //23
                // 改变状态栏图标、文字颜色
                Window window = activity.getWindow();
                int flags = window.getDecorView().getSystemUiVisibility();
                if(lightMode){
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }else{
                    // Clears only the light-status bit and leaves every other visibility bit as it
                    // was.
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(flags);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * width and height take pixel sizes or LayoutParams constants such as MATCH_PARENT. When
     * bottom is true, y is ignored and the gravity becomes BOTTOM. Otherwise the gravity is left
     * unchanged, and x and y act as offsets from it.
     */
    public static void setDialogTheme(Activity activity, int width, int height, int x, int y, boolean bottom ){
        try{
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.x = x;
            if(bottom){
                lp.gravity = Gravity.BOTTOM;
            }else{
                lp.y = y;
            }
            window.setAttributes(lp);
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
}
