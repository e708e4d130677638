/*
 * Main-thread task that forwards an ad click to the developer listener held by the wrapper.
 */
package com.solnotec.adadapter.template.splash;

class ClickRunnable implements Runnable {
    final ListenerWrapper wrapper;

    ClickRunnable(ListenerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        wrapper.listener.onAdClicked();
    }
}
