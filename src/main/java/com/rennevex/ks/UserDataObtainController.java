/*
 * Supplies one lazily created, process-wide KsCustomController that reports no network-state
 * access until setUserAgree(true) is called, then defers to the base class. The flag starts false
 * and can be switched off again; setUserAgree returns the instance for chaining.
 */
package com.rennevex.ks;

import com.kwad.sdk.api.KsCustomController;

public class UserDataObtainController extends KsCustomController {
    private boolean userAgree;

    private UserDataObtainController() {

    }

    public static UserDataObtainController getInstance() {
        return Holder.sInstance;
    }

    private static class Holder {
        private static UserDataObtainController sInstance = new UserDataObtainController();
    }

    @Override
    public boolean canUseNetworkState() {
        if (!userAgree) {
            return false;
        }
        return super.canUseNetworkState();
    }

    public UserDataObtainController setUserAgree(boolean userAgree) {
        this.userAgree = userAgree;
        return this;
    }
}
