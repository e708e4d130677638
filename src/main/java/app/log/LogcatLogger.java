/*
 * Writes tagged messages to the Android log at info level, each prefixed with the process id and
 * the current thread id. Every entry point ends in log, which drops empty messages and anything
 * sent while the shared enabled flag is off. That flag starts off, so setEnabled(true) must be
 * called before any output appears.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogcatLogger implements Logger {
    public String tag;
    /**
     * An AtomicBoolean, so a switch made on one thread is seen by threads that are logging.
     */
    public AtomicBoolean enabled = new AtomicBoolean(false);

    public LogcatLogger() {
        this.tag = "TK-ENGINE-COMMON";
        new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
    }

    @Override
    public void setTag(String tag) {
        // An empty or null tag is ignored, so the previous tag stays in use.
        if (TextUtils.isEmpty(tag)) return;
        this.tag = tag;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    @Override
    public void logHighlight(String info) {
        // logf routes through here, so formatted messages from logf get the arrow prefix and those
        // from printf do not.
        log(String.format("---------------->%s", info));
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void logf(String format, Object... args) {
        // The string is formatted before the enabled check in log, so the formatting cost is paid
        // even while logging is off.
        logHighlight(String.format(format, args));
    }

    @Override
    public void log(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (!enabled.get()) return;
        int p = android.os.Process.myPid();
        long t = Thread.currentThread().getId();
        // With pid 1234 and thread 5, "ready" is logged as "<p1234|t5>: ready".
        Log.i(tag, String.format("<p%d|t%d>: %s", p, t, msg));
    }

    @Override
    public void printf(String format, Object... args) {
        log(String.format(format, args));
    }

    @Override
    public void logError(Throwable e) {
        if (e == null)
            return;
        // Falls back from the localized message to the plain message and then to toString, so an
        // exception without a message is still logged by its class name.
        String msg = e.getLocalizedMessage();
        if (TextUtils.isEmpty(msg))
            msg = e.getMessage();
        if (TextUtils.isEmpty(msg))
            msg = e.toString();
        log(msg);
    }
}
