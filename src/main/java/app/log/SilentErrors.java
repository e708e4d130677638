package app.log;

/**
 * Central sink for exceptions that are intentionally dropped.
 */
public class SilentErrors {
    public static void ignore(Throwable t) {
        // errors are deliberately swallowed
    }
}
