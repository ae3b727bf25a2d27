// Stand-in for StatusBarUtil (com.jaeger.library, not served): setColor colours the status bar; ConfigJob also
// looks it up by reflection.
package com.jaeger.library;

import android.app.Activity;

public class StatusBarUtil {
    public static void setColor(Activity activity, int color) {
        // Sets the colour unchanged; the library's setColor first darkens it by a default alpha.
        activity.getWindow().setStatusBarColor(color);
    }
}
