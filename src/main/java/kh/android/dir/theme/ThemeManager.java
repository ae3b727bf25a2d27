/*
 * Switches the app theme in one of two ways. The first sets the theme on a context, which must
 * happen before that context inflates its views. The second restarts an activity from a copy of
 * its own intent and adds a bundle that the new instance reads back under getExtraBundleKey().
 */
package kh.android.dir.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ThemeManager {
    /**
     * Prefixed with the class name so the key cannot clash with other extras in the copied intent.
     */
    private static final String EXTRA_BUNDLE = ThemeManager.class.getName() + ".EXTRA_BUNDLE";

    public static void applyTheme(Context context, int theme) {
        context.setTheme(theme);
    }

    /**
     * Restarts the activity for the theme the caller has stored (ThemeResolver), handing the new one the
     * extra Bundle under getExtraBundleKey().
     */
    public static void applyTheme(int theme, Activity activity, Bundle extra) {
        // Copying the current intent keeps its action, data and extras for the new instance.
        activity.startActivity(new Intent(activity.getIntent()).putExtra(EXTRA_BUNDLE, extra));
        // Finishing the old instance means the restart leaves one copy on the back stack, not two.
        activity.finish();
    }

    public static String getExtraBundleKey() {
        return EXTRA_BUNDLE;
    }
}
