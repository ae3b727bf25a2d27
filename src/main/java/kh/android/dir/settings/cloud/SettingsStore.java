/*
 * Keeps config values as strings in a private "cloud_settings" preferences file, apart from the
 * default preferences that user settings use.
 */
package kh.android.dir.settings.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import kh.android.dir.DirApplicationLike;

/**
 * Local copy of the server's config, written by ConfigJob and read by CloudSettings.
 */
public class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences preferences() {
        return DirApplicationLike.getAppContext().getSharedPreferences("cloud_settings", Context.MODE_PRIVATE);
    }

    public static String get(String name, String defVal) {
        return preferences().getString(name, defVal);
    }

    public static void putAll(Map<String, Object> values) {
        SharedPreferences.Editor editor = preferences().edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Every value is stored in its String.valueOf form, e.g. Boolean true as "true"; a
            // null value removes the key.
            editor.putString(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        // commit() writes to disk before returning, unlike apply().
        editor.commit();
    }
}
