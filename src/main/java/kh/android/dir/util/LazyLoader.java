/*
 * Defers work to a later turn of the main loop.
 */
package kh.android.dir.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work that can wait until start-up is done: the listener is called from the main looper
 * once the current start-up work has returned.
 */
public class LazyLoader {
    public interface LoadListener {
        void onLoad();
    }

    public static void init(Context context, final LoadListener listener) {
        // Posting rather than calling directly delays onLoad even when init itself runs on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(listener::onLoad);
    }
}
