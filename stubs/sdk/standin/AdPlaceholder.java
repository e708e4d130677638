package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in helper shared by the outside ad-SDK stand-ins under stubs/sdk (Pangle, GDT, Baidu,
 * OneWay, mihuatang, Umeng union): no ad network is reached. A load answers on the main thread
 * through the caller's listener, and where an ad is shown it is this placeholder: a solid shape
 * with the word "AD". A load fails, as the real SDKs do, on an empty position id or no network.
 */
public final class AdPlaceholder {
    /** How long a shown splash ad counts down before it reports its time over. */
    public static final long SPLASH_MILLIS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPlaceholder() {
    }

    /** A solid grey-blue block with "AD" in white; a click on it is the ad's click. */
    public static View create(Context context, String network) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setContentDescription(network + " AD");
        view.setTextColor(Color.WHITE);
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF44617B);
        view.setMinimumHeight(120);
        return view;
    }

    /** Why a load can't be served, or null when it can: the real SDKs check the same two things. */
    public static String loadError(Context context, String posId) {
        if (TextUtils.isEmpty(posId)) {
            return "empty position id";
        }
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "no network";
        }
        return null;
    }

    /** Shows the placeholder in a dialog (an interstitial or a reward "video"): a click on it is the ad's click, closing the dialog is the ad's close. */
    public static void showDialog(Context context, String network, Runnable onClick, Runnable onDismiss) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(create(context, network));
        dialog.findViewById(android.R.id.content).setOnClickListener(v -> onClick.run());
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long millis) {
        MAIN.postDelayed(r, millis);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }
}
