/*
 * Colours a widget with one colour that is the same in every state.
 */
package kh.android.dir.ui.widgets;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

public class WidgetTint {
    /** Tints a progress bar's progress, or another widget's background. */
    public static void apply(View view, int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        // A progress bar gets both tints so the bar looks the same in determinate and
        // indeterminate mode.
        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgressTintList(tint);
            ((ProgressBar) view).setIndeterminateTintList(tint);
        } else {
            ViewCompat.setBackgroundTintList(view, tint);
        }
    }
}
