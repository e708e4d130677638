/*
 * Splash name for ISplashEventListener; it adds no methods.
 */
package com.solnotec.adadapter.template.splash;

import com.solnotec.adadapter.template.ISplashEventListener;

public interface SplashEventListener extends ISplashEventListener {
}
