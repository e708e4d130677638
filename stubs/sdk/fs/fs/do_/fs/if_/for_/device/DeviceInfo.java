package fs.fs.do_.fs.if_.for_.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/** Stand-in for the device-info class of the Funshion toolkit SDK (obfuscated package, served by no registry): the permission check that sdk.core.NetworkUtils calls. */
public class DeviceInfo {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
