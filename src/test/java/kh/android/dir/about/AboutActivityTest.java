/*
 * Exercises the about screen against the stub server: the header texts, the item list filled after
 * the recommended apps load, the licences menu entry, and how a commercial flag in SettingsStore
 * reshapes the list. texts flattens the heterogeneous items to strings, so each list can be
 * compared with a single assertEquals.
 */
package kh.android.dir.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kh.android.dir.Rx;
import kh.android.dir.TestServer;
import kh.android.dir.settings.cloud.SettingsStore;
import me.drakeet.support.about.Recommended;
import me.drakeet.support.about.Card;
import me.drakeet.support.about.License;
import server.DirServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /** Each item as one text: contributors by name, cards by content, recommended apps by name. */
    private static List<String> texts(List<Object> items) {
        // Items of other types are dropped, so the indexes asserted below count only these four
        // kinds; a null card content becomes the string "null".
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Contributor) texts.add(((Contributor) item).name);
            else if (item instanceof Card) texts.add(String.valueOf(((Card) item).content));
            else if (item instanceof Recommended) texts.add(((Recommended) item).appName);
            else if (item instanceof License) texts.add(((License) item).name);
        }
        return texts;
    }

    @Test
    public void listsHeaderContributorsRecommendedAppsAndLicences() throws Exception {
        DirServer server = TestServer.start();
        try {
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            // The page is the first child of the content frame; its children at 1 and 2 are the
            // two header texts.
            ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("Keeps your storage clean, folder by folder", ((TextView) page.getChildAt(1)).getText().toString());
            assertEquals("v2.2-844", ((TextView) page.getChildAt(2)).getText().toString());
            // The recommended apps come from the server off the main thread, so the test waits
            // until one of them reaches the list.
            Rx.idleUntil(() -> texts(activity.getItems()).contains("Sample Notes"));
            List<String> texts = texts(activity.getItems());
            // The expected order is contributors, then cards, then recommended apps, then
            // licences; only the last licence is checked, at the end, so the number of licences in
            // between may vary.
            assertEquals(List.of("Sam Doe", "devseven", "Everyone who sends rules and reports", "Translation: the Dir team",
                    "Dir sends no personal data; rules, votes and settings are synced with its server.",
                    "Sample Notes", "Sample Launcher", "RevealLayout"), texts.subList(0, 8));
            assertEquals("FreeReflection", texts.get(texts.size() - 1));

            // Menu item 0 starts the licences activity named below; getNextStartedActivity records
            // the intent without launching it.
            shadowOf(activity).clickMenuItem(0);
            assertEquals("com.google.android.gms.oss.licenses.OssLicensesMenuActivity",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void commercialFlagShowsTheStudioAndPrivacyLinkWithoutRecommendedApps() throws Exception {
        DirServer server = TestServer.start();
        try {
            // Stored before the activity is built so the flag is already set when the screen reads
            // it.
            SettingsStore.putAll(Map.of("app_line_commercialize", "true"));
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            // A real 300 ms sleep lets the background load finish; idleUntil(() -> true) then
            // idles the looper once to deliver its results.
            Thread.sleep(300);
            Rx.idleUntil(() -> true);
            List<String> texts = texts(activity.getItems());
            // With the flag on, the studio line takes the contributors' place, index 2 is the
            // privacy link, and no recommended app comes before the licence at index 3.
            assertEquals(List.of("Sample Studio", "Translation: the Dir team"), texts.subList(0, 2));
            assertTrue(texts.get(2).startsWith("https://studio-store.example/"));
            assertEquals("RevealLayout", texts.get(3));
        } finally {
            server.stop();
        }
    }
}
