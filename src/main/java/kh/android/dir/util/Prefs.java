/*
 * Each getter falls back to false, or 0 for the size, when its key has not been written.
 */
package kh.android.dir.util;

import android.content.SharedPreferences;

import kh.android.dir.DirConfig;

/**
 * The app's own settings, each one value under one key of the default preferences (the keys of
 * the settings screens). SettingsInitializer writes their defaults at start.
 */
public class Prefs {
    /**
     * Fetched through DirConfig on every call; nothing is cached here.
     */
    private static SharedPreferences preferences() {
        return DirConfig.getPreferences();
    }

    public static boolean isFastMode() {
        return preferences().getBoolean("fast_mode", false);
    }

    public static boolean isSkipEmptyFolder() {
        return preferences().getBoolean("skip_empty_folder", false);
    }

    public static boolean isWriteContent() {
        return preferences().getBoolean("write_content", false);
    }

    public static boolean isProgressIndeterminate() {
        return preferences().getBoolean("progress_indeterminate", false);
    }

    public static boolean isUninstallCleanEnabled() {
        return preferences().getBoolean("enable_uninstall_clean", false);
    }

    /** Whether the full version was bought; only a completed purchase sets it. */
    public static boolean isUnlocked() {
        // PaymentSuccessHelper writes this key once the server confirms a paid order.
        return preferences().getBoolean("UNLOCK", false);
    }

    /** The total size cleaned so far, in bytes. */
    public static long getCleanedSize() {
        return preferences().getLong("cleaned_size", 0);
    }

    /**
     * Overwrites the total rather than adding to it, so the caller passes the sum; 1024 stored
     * plus 512 cleaned means setCleanedSize(1536).
     */
    public static void setCleanedSize(long size) {
        preferences().edit().putLong("cleaned_size", size).apply();
    }
}
