/*
 * Seeds missing boolean preferences from a fixed table in one batched edit, and passes string
 * lookups through to the cloud config.
 */
package kh.android.dir.data.init;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import kh.android.dir.DirConfig;
import kh.android.dir.settings.cloud.CloudSettings;

/**
 * Start-up settings work: writes each setting's default value where the user has not set it.
 */
public class SettingsInitializer {
    /**
     * Insertion-ordered table mapping each preference key to its default value; init() walks it.
     */
    private static final Map<String, Boolean> DEFAULTS = new LinkedHashMap<>();

    static {
        DEFAULTS.put("fast_mode", false);
        DEFAULTS.put("skip_empty_folder", true);
        DEFAULTS.put("write_content", false);
        DEFAULTS.put("progress_indeterminate", false);
    }

    /** A value of the cloud config. */
    public static String getString(String key, String def) {
        return CloudSettings.getValue(key, def);
    }

    public static void init() {
        SharedPreferences preferences = DirConfig.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Boolean> entry : DEFAULTS.entrySet()) {
            // Only absent keys are written, so a value the user chose is kept, even false; running
            // init() again changes nothing.
            if (!preferences.contains(entry.getKey())) {
                editor.putBoolean(entry.getKey(), entry.getValue());
            }
        }
        // One apply() covers all entries; when nothing is missing, it writes no change.
        editor.apply();
    }
}
