/*
 * Keeps the chosen style resource id under the "theme" key and falls back to R.style.AppTheme
 * until one is stored.
 */
package kh.android.dir.ui;

import app.android.dir.R;
import kh.android.dir.DirConfig;

/**
 * The theme the user chose, stored in the preferences.
 */
public class ThemeResolver {
    public static int getTheme() {
        return DirConfig.getPreferences().getInt("theme", R.style.AppTheme);
    }

    public static void setTheme(int theme) {
        DirConfig.getPreferences().edit().putInt("theme", theme).apply();
    }
}
