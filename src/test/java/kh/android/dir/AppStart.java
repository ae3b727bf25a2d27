/*
 * The test brings up the app in a fixed order: the stub server first, then the androidx startup
 * provider, then the main activity, and only then the text dump and the drawing. That order means
 * the UI has its data and initializers in place before anything reads it. The server is stopped in
 * the finally block whether any step throws or not. printTexts walks the finished window
 * recursively, and the bitmap is drawn from that same decor view.
 */
package kh.android.dir;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import kh.android.dir.ui.activities.MDMainActivity;
import server.DirServer;

/**
 * The program's start (README): starts stubs/server on its default port, then launches the app as
 * the Android host would (DirApplicationLike, the manifest's InitializationProvider, the launcher),
 * prints the texts the screen shows and saves it as target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Uses the fixed default port rather than port 0, and writes no server_url preference,
        // unlike TestServer.
        DirServer server = DirServer.start(DirServer.DEFAULT_PORT, Paths.get("stubs/server/data.json"));
        try {
            // Runs the startup provider's initializers before the activity is built, as happens at
            // process start on a device.
            Robolectric.setupContentProvider(InitializationProvider.class, "app.android.dir.androidx-startup");
            MDMainActivity activity = Robolectric.buildActivity(MDMainActivity.class).setup().get();
            // Advances the paused main looper by two seconds of simulated time so delayed posts
            // due in that window run; it does not wait on background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen texts:");
            printTexts(root);
            // Width and height come from the layout done during setup(); a view never laid out
            // would have size 0, and createBitmap rejects that.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshots/main.png");
            // Creates target/screenshots when it is absent; the boolean result is not checked, so
            // a failure shows up as the stream failing to open.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that prints each shown TextView with non-empty text, indented two spaces.
     * isShown is false when the view or any ancestor is not visible, so a hidden subtree is cut
     * off at its root.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
