/*
 * Sets the crash reporter's "log" key to the given message on each call.
 */
package kh.android.dir.data.tracking;

/**
 * Leaves a trail of messages for the crash reports.
 */
public class ErrorTracker {
    public static void log(String message) {
        com.crashlytics.android.Crashlytics.setString("log", message);
    }
}
