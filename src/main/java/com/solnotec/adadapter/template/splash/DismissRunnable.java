/*
 * Main-thread task that passes a dismissal, with its done flag unchanged, from the wrapper to the
 * developer listener.
 */
package com.solnotec.adadapter.template.splash;

class DismissRunnable implements Runnable {
    final ListenerWrapper wrapper;
    final boolean done;

    DismissRunnable(ListenerWrapper wrapper, boolean done) {
        this.wrapper = wrapper;
        this.done = done;
    }

    @Override
    public void run() {
        wrapper.listener.onAdDismiss(done);
    }
}
