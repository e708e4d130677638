/*
 * Passes touches seen by the WebView to an optional callback without consuming them, so an outer
 * component can react to each touch.
 */
package com.rennevex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebview extends WebView {

    private TouchCallback touchCallback;

    public CustomWebview(Context context) {
        super(context);
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false never intercepts, so the WebView's own touch handling continues unchanged
     * after the callback runs.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //获取到touch事件  通知外层的viewground处理先
        if(touchCallback!=null){
            Log.d("SplashRelative", "onInterceptTouchEvent: ");
            touchCallback.touchBack();
        }
        return false;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public interface TouchCallback{
        void touchBack();
    }
}
