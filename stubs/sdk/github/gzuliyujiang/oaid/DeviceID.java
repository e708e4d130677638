package github.gzuliyujiang.oaid;

import android.content.Context;

/** Stand-in for the OAID device-id library (github.gzuliyujiang.oaid), which only JitPack serves: reads what Android gives. */
public class DeviceID {
    /** No vendor OAID service is reachable here. */
    public static boolean supportedOAID(Context context) {
        return false;
    }
}
