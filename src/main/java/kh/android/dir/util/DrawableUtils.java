/*
 * Stacks a tinted badge over an icon in one layered drawable.
 */
package kh.android.dir.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {
    /** The icon with a badge of the given colour over its lower right quarter. */
    public static Drawable addBadge(Context context, Drawable icon, int badgeRes, int badgeColor) {
        // Mutating first means the tint does not spread to other drawables loaded from the same
        // resource.
        Drawable badge = DrawableCompat.wrap(ContextCompat.getDrawable(context, badgeRes).mutate());
        DrawableCompat.setTint(badge, badgeColor);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{icon, badge});
        int width = icon.getIntrinsicWidth();
        int height = icon.getIntrinsicHeight();
        // The badge layer is inset by half the width on the left and half the height on the top,
        // so a 48×48 icon gets its badge from (24,24) to (48,48).
        layers.setLayerInset(1, width / 2, height / 2, 0, 0);
        return layers;
    }
}
