/*
 * Draws a short text in white at 15sp, centred in its bounds, so that a string can take the place
 * of an icon. The text is measured once in the constructor to get the intrinsic width and height.
 * No setter changes the text afterwards, so that size stays in step with what is drawn. Alpha and
 * colour filter are passed straight to the paint.
 */
package kh.android.dir.ui.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.util.TypedValue;

public class TextDrawable extends Drawable {
    public TextDrawable(Resources res, CharSequence text) {
        this.text = text;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, res.getDisplayMetrics()));

        // The measured width is rounded to the nearest pixel, so 42.6 becomes 43.
        textWidth = (int)(paint.measureText(this.text, 0, this.text.length()) + 0.5);
        // With no metrics object passed, this returns the font's recommended line spacing, which
        // serves as the height.
        textHeight = paint.getFontMetricsInt(null);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The y passed is the baseline, so it is lowered by half the glyphs' height to centre them.
        canvas.drawText(text, 0, text.length(), bounds.centerX(), bounds.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the glyphs are painted and the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return textWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return textHeight;
    }

    private Paint paint;
    private CharSequence text;
    private int textWidth, textHeight;
}
