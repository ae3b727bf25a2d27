/*
 * Answers questions about this install: its user id, whether its build channel is restricted, and
 * whether the stored theme is dark.
 */
package kh.android.dir.util;

import android.content.res.TypedArray;

import kh.android.dir.DirApplicationLike;
import kh.android.dir.DirConfig;
import kh.android.dir.ui.ThemeResolver;

public class DeviceInfo {
    public static String getUid() {
        return DirConfig.getUserId();
    }

    /** Builds for Google Play may not take other payments. */
    public static boolean isRestricted() {
        // Only the exact channel text "google_play" counts; null or any other channel gives false.
        return "google_play".equals(DirConfig.getChannel());
    }

    /** Whether the chosen theme (ThemeResolver) is a dark one. */
    public static boolean isDarkTheme() {
        // Reads the stored theme style, not the current activity's, so it stays right while a
        // restart is pending.
        TypedArray theme = DirApplicationLike.getAppContext().obtainStyledAttributes(ThemeResolver.getTheme(),
                new int[]{androidx.appcompat.R.attr.isLightTheme});
        try {
            // A missing attribute defaults to light; the finally block recycles the array even if
            // reading it fails.
            return !theme.getBoolean(0, true);
        } finally {
            theme.recycle();
        }
    }
}
