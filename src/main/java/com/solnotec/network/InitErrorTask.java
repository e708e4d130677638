/*
 * Delivers an init error with its real code and message to the listener on the UI thread. It does
 * nothing if the shared initialized flag shows a result was already reported.
 */
package com.solnotec.network;

class InitErrorTask implements Runnable {
    final InitResponseCallback callback;
    final int code;
    final String message;

    InitErrorTask(InitResponseCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback.listener != null && !callback.sdk.initialized.get()) {
            callback.sdk.initialized.set(true);
            callback.listener.onError(code, message);
        }
    }
}
