/*
 * Single shared holder whose accent colour is read fresh from the default preferences on each
 * call, falling back to the colorAccent resource.
 */
package kh.android.dir.core;

import androidx.core.content.ContextCompat;

import app.android.dir.R;
import kh.android.dir.DirApplicationLike;
import kh.android.dir.DirConfig;

/**
 * App-wide values the screens bind: the accent colour, chosen in the preferences ("accent_color")
 * or the theme's accent.
 */
public class AppHolder {
    public static final String KEY_ACCENT_COLOR = "accent_color";
    private static final AppHolder INSTANCE = new AppHolder();

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public int getAccentColor() {
        // Nothing is cached, so a colour written under KEY_ACCENT_COLOR shows at the next call.
        return DirConfig.getPreferences().getInt(KEY_ACCENT_COLOR,
                ContextCompat.getColor(DirApplicationLike.getAppContext(), R.color.colorAccent));
    }
}
