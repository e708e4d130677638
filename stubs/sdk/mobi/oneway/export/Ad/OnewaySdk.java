package mobi.oneway.export.Ad;

import android.content.Context;

/** Stand-in for the OneWay ad SDK (mobi.oneway.export), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class OnewaySdk {
    private static volatile String publishId;

    public static void configure(Context context, String id) {
        publishId = id;
    }

    public static boolean isConfigured() {
        return publishId != null && !publishId.isEmpty();
    }
}
