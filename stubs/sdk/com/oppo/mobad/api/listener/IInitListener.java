package com.oppo.mobad.api.listener;

/** Stand-in for the OPPO ad SDK (com.oppo.mobad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface IInitListener {
    void onSuccess();

    void onFailed(String error);
}
