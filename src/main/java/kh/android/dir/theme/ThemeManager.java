package kh.android.dir.theme;

import android.content.Context;

public class ThemeManager {
    public static void applyTheme(Context context, int theme) {
        context.setTheme(theme);
    }
}
