// Stand-in for the about-page library (me.drakeet.support.about, not served): a category title item.
package me.drakeet.support.about;

public class d_2 {
    public final String title;

    public d_2(String title) {
        this.title = title;
    }
}
