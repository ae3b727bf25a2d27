// Stand-in for StatusBarUtil under its shortened name (com.c.a.a_2, not served): a(activity, color) colours the
// status bar.
package com.c.a;

import android.app.Activity;

public class a_2 {
    public static void a(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
