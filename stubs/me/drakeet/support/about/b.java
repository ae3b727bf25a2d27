// Stand-in for the about-page library (me.drakeet.support.about, not served): a card of text.
package me.drakeet.support.about;

public class b {
    public final CharSequence content;

    public b(CharSequence content) {
        this.content = content;
    }
}
