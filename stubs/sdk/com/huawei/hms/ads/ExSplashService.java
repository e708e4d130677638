package com.huawei.hms.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for Huawei's HMS ads service interface (com.huawei.hms.ads), which no registry serves: the splash service that HMS Core binds; no such service is on this device. */
public interface ExSplashService extends IInterface {
    void enableUserInfo(boolean enable) throws RemoteException;

    abstract class Stub {
        /** The service behind the binder, or null when the binder is not one. */
        public static ExSplashService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface("com.huawei.hms.ads.ExSplashService");
            return local instanceof ExSplashService ? (ExSplashService) local : null;
        }
    }
}
