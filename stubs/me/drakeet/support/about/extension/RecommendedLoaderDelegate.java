// Stand-in for the about-page library (me.drakeet.support.about, not served): loads the recommended apps from
// the app's server (its "recommended" endpoint, on the server setting) and inserts them into the page at the
// index; the page stays as it is when they cannot be had.
package me.drakeet.support.about.extension;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kh.android.dir.DirConfig;
import me.drakeet.support.about.Recommended;

public class RecommendedLoaderDelegate {
    public static void attach(me.drakeet.support.about.AbsAboutActivity activity, int index, JsonConverter converter) {
        String url = DirConfig.getServerUrl() + "recommended";
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                List<Recommended> recommended = converter.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                activity.runOnUiThread(() -> {
                    activity.getItems().addAll(index, recommended);
                    activity.getAdapter().notifyItemRangeInserted(index, recommended.size());
                });
            } catch (Exception e) {
                android.util.Log.w("RecommendedLoader", "load " + url, e);
            }
        }).start();
    }
}
