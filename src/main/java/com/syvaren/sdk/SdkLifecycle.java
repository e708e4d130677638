package com.syvaren.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 生命周期：销毁时通知注册的监听
 */
public class SdkLifecycle {

    private static final SdkLifecycle INSTANCE = new SdkLifecycle();
    private final List<OnDestroyedListener> mListeners = new CopyOnWriteArrayList<>();

    public static SdkLifecycle getInstance() {
        return INSTANCE;
    }

    public void addListener(OnDestroyedListener listener) {
        mListeners.add(listener);
    }

    public interface OnDestroyedListener {
        void onDestroyed();
    }
}
