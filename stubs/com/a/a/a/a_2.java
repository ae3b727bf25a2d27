// Stand-in for the shortened span builder the app calls (com.a.a.a.a_2, not served): a_3 appends plain text with
// a(...) and a badge, white on dark, with b(...); a() builds, and a() of the result gives the styled text.
package com.a.a.a;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

public class a_2 {
    private final CharSequence text;

    private a_2(CharSequence text) {
        this.text = text;
    }

    public CharSequence a() {
        return text;
    }

    public static class a_3 {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();

        public a_3 a(CharSequence text) {
            builder.append(text);
            return this;
        }

        public a_3 b(CharSequence badge) {
            int start = builder.length();
            builder.append(badge);
            builder.setSpan(new BackgroundColorSpan(Color.DKGRAY), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public a_2 a() {
            return new a_2(builder);
        }
    }
}
