// Stand-in for the crash-report kit (Crashlytics, shortened as the app calls it): its messages go to android.util.Log.
package com.b.a;

import android.util.Log;

public class a_2 {
    /** Records a message for the next crash report. */
    public static void a(String key, String message) {
        Log.w("CrashKit", key + ": " + message);
    }
}
