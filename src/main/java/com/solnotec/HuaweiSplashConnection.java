/*
 * Service connection that, once bound, turns the binder into the ExSplashService interface,
 * switches user info on, and unbinds itself right away, so the binding lasts for this one call
 * only.
 */
package com.solnotec;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.huawei.hms.ads.ExSplashService;

/**
 * 与华为平台交互的广告链接
 */
public class HuaweiSplashConnection implements ServiceConnection {

    private String tag = "ExSplashServiceConnection";
    private Context context;

    public HuaweiSplashConnection(Context appContext) {
        this.context = appContext;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.i("-----huaweisplash", "request service");
        final ExSplashService service = ExSplashService.Stub.asInterface(iBinder);
        if (service != null) {
            try {
                service.enableUserInfo(true);

            } catch (Throwable e) {
                Log.i("-----huaweisplash", "enableUserInfo error " + e.getMessage());
            } finally {
                // Unbinding in finally also runs after a failed call; it is skipped only when the
                // binder yields no interface.
                context.unbindService(this);
            }

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.i("-----huaweisplash", "onServiceDisconnected");
    }
}
