package com.g.gysdk;

/** Stand-in for the GeYan SDK's login callback (see GYManager). */
public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
