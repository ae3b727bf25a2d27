// Stand-in for the about-page library (me.drakeet.support.about, not served): loads an image from a URL.
package me.drakeet.support.about;

import android.widget.ImageView;

public interface ImageLoader {
    void load(ImageView imageView, String url);
}
