/*
 * Looks up resource ids by name in the calling app's package, as type id or layout, returning 0
 * when getIdentifier finds no match or anything throws. An instance keeps the activity given to
 * its constructor and starts with no skip view.
 */
package com.rennevex.mob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennevex.common.IAdSplashListener;

public class MobSplash {

    private boolean show_log=true;

    private void LogUtil(String message){
        if (show_log){
            Log.d("MobSplash3--",message);
        }
    }
    
    private Activity             activity;

    private ViewGroup           splashViewGroup;

    /**
     * Format pattern with one %d slot for an integer count, as in String.format(SKIP_TEXT, 3).
     */
    private static final    String       SKIP_TEXT       = "跳过 %d";

    private TextView          skipView;

    public MobSplash(Activity activity){
        skipView = null;
        this.activity = activity;
    }

    /**
     * A result of 0 means no resource was found, so callers should check it before passing it to
     * findViewById.
     */
    public static int getId(Context context, String name){
        try{
            return context.getResources().getIdentifier(name, "id", context.getPackageName());
        } catch (Throwable throwable){
            return 0;
        }
    }

    /**
     * Same lookup as getId but for the layout resource type; a name such as "splash" resolves to 0
     * when no layout by that name exists.
     */
    public static int getLayoutId(Context context, String name){
        try{
            return context.getResources().getIdentifier(name, "layout", context.getPackageName());
        } catch (Throwable throwable){
            return 0;
        }
    }

    public void splash(Activity activity, ViewGroup viewgroup, String s, String s1, int i, IAdSplashListener listener){}

    private ViewGroup mViewGroup;

    public void splashDestroy(){}
}
