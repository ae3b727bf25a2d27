// Stand-in for the analytics kit (Crashlytics Answers): custom events go to android.util.Log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        // Logs only, where the kit uploads.
        Log.i("Answers", event.toString());
    }
}
