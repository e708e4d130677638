package com.milavia.xm.ad.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.funshion.video.entity.FSADClickParams;
import com.milavia.xm.ad.listener.FSADEventListener;

import standin.AdPlaceholder;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class FSMultiADView extends FrameLayout {
    private FSADEventListener listener;

    public FSMultiADView(Context context) {
        super(context);
    }

    public void setFSADEventListener(FSADEventListener listener) {
        this.listener = listener;
    }

    public void setMute(boolean mute) {
    }

    public void render() {
        removeAllViews();
        addView(AdPlaceholder.create(getContext(), "fs"));
        getChildAt(0).setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClick(new FSADClickParams());
            }
        });
        if (listener != null) {
            listener.onRenderSuccess();
            listener.onADShow();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        listener = null;
    }
}
