package github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/** Stand-in for the OAID device-id library (github.gzuliyujiang.oaid), which only JitPack serves: reads what Android gives. */
public class DeviceIdentifier {
    private static final String PREFS = "oaid_device_identifier";

    public static void register(Application application) {
    }

    /** Apps can't read the IMEI since Android 10. */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || "9774d56d682e549c".equals(id) ? "" : id;
    }

    /** Empty: no OAID service (see DeviceID.supportedOAID). */
    public static String getOAID(Context context) {
        return "";
    }

    /** A random id made once and kept in the app's preferences. */
    public static String getGUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = sp.getString("guid", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
