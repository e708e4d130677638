/*
 * Contract for a switchable, tagged logger with plain, formatted, highlighted and error-logging
 * entry points.
 */
package app.log;

public interface Logger {
    void log(String msg);

    void logf(String format, Object... args);

    void logError(Throwable e);

    void setEnabled(boolean enabled);

    void setTag(String tag);

    String getTag();

    void logHighlight(String info);

    void printf(String format, Object... args);
}
