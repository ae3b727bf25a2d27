// Stand-in for the about-page library (me.drakeet.support.about, not served): an image loader that downloads
// the image on a background thread and shows it on the main thread.
package me.drakeet.support.about.provided;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import me.drakeet.support.about.ImageLoader;

public class UrlImageLoader implements ImageLoader {
    @Override
    public void load(ImageView imageView, String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                imageView.post(() -> imageView.setImageBitmap(bitmap));
            } catch (Exception e) {
                android.util.Log.w("ImageLoader", "load " + url, e);
            }
        }).start();
    }
}
