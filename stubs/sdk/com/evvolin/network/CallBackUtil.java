package com.evvolin.network;

import android.graphics.Bitmap;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the callbacks of its image requests. */
public class CallBackUtil {
    public abstract static class BitmapCallback {
        public abstract void onFailure(int code, String error);

        public abstract void onResponse(Bitmap bitmap);
    }
}
