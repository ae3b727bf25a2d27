// Stand-in for the crash-report kit (Crashlytics, not served): its messages go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    /** Records a value for the next crash report. */
    public static void setString(String key, String value) {
        // Only logs; nothing is kept.
        Log.w("CrashKit", key + ": " + value);
    }
}
