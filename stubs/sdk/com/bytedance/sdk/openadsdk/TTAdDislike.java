package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        default void onShow() {
        }

        default void onSelected(int position, String value) {
        }

        default void onSelected(int position, String value, boolean enforce) {
            onSelected(position, value);
        }

        void onCancel();
    }
}
