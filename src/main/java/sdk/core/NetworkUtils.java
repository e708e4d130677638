/*
 * Reports whether the device has an active connection and, optionally, whether its type is one of
 * the given ConnectivityManager types. Both methods return null or false when the network-state
 * permission is missing.
 */
package sdk.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import fs.fs.do_.fs.if_.for_.device.DeviceInfo;

public final class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Without the permission, the connectivity service is never queried.
        if (!DeviceInfo.hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            return null;
        }
        ConnectivityManager cManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cManager)
            return null;
        return cManager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        // An empty type list accepts any connected network.
        return isConnected(context, new int[0]);
    }

    public static boolean isConnected(Context context, int... types) {
        // The check uses this process's pid and the app's uid, so it reflects the app's own grant.
        int result = context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                Process.myPid(),
                context.getApplicationInfo().uid);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        if (types.length == 0) {
            return true;
        }
        int currentType = networkInfo.getType();
        // For example, isConnected(ctx, ConnectivityManager.TYPE_WIFI) is true only when the
        // active network is Wi-Fi.
        for (int type : types) {
            if (type == currentType) {
                return true;
            }
        }
        return false;
    }
}
