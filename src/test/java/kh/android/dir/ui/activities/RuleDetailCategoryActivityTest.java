/*
 * Tests the rule category screen, which lists rules for a request made of a mode and a target.
 * Mode 0 lists an author's published rules from the server page by page. Mode 1 lists the stored
 * rules of one package, and an empty target closes the screen. open builds the activity with a
 * LoadCategoryRequest extra, and titles reads the rule titles out of the list adapter in order.
 */
package kh.android.dir.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import kh.android.dir.R;
import kh.android.dir.Rx;
import kh.android.dir.model.Rule;
import kh.android.dir.ui.activities.RuleDetailCategoryActivity.LoadCategoryRequest;
import kh.android.dir.util.CleannerTest;
import server.DirServer;

@RunWith(RobolectricTestRunner.class)
public class RuleDetailCategoryActivityTest {
    private static RuleDetailCategoryActivity open(int mode, String target) {
        return Robolectric.buildActivity(RuleDetailCategoryActivity.class, new Intent()
                .putExtra(RuleDetailCategoryActivity.EXTRA_REQUEST, new LoadCategoryRequest(mode, target))).setup().get();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Every adapter item is cast to Rule, so an item of any other type would throw here.
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((Rule) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    @Test
    public void authorListsPublishedRulesPageByPageAndOpensADetail() throws Exception {
        // The path is relative to the directory the tests run from.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        JsonArray rules = data.getAsJsonArray("rules");
        // Adds 21 copies of the third rule, numbered 0 to 20; with the one rule the author already
        // has, that makes 22, a full first page of 20 and a second page of 2.
        for (int i = 0; i < 21; i++) {
            JsonObject rule = rules.get(2).getAsJsonObject().deepCopy();
            rule.addProperty("Title", "alice " + i);
            rules.add(rule);
        }
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), data.toString(), StandardCharsets.UTF_8);
        // Port 0 lets the server pick a free port, which is read back through port() for the URL.
        DirServer server = DirServer.start(0, file.toPath());
        // commit() stores the URL synchronously, so the activity opened next uses this server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://localhost:" + server.port() + "/").commit();
        try {
            RuleDetailCategoryActivity activity = open(0, "alice");
            assertEquals("alice", activity.getSupportActionBar().getTitle());
            ListView list = activity.findViewById(android.R.id.list);
            Rx.idleUntil(() -> list.getAdapter().getCount() == 20);
            assertEquals("Crash dump", titles(list).get(0));

            // Selecting row 19, the last of the first page, is what makes the screen fetch the
            // next page, taking the count from 20 to 22.
            list.setSelection(19);
            Rx.idleUntil(() -> list.getAdapter().getCount() == 22);
            // Index 21 is the last copy added, which shows the second page is appended after the
            // first in server order.
            assertEquals("alice 20", titles(list).get(21));

            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals("Crash dump", detail.<Rule>getParcelableExtra(RuleDetailActivity.EXTRA_RULE).getTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void packageListsOnlyThatPackagesStoredRules() {
        CleannerTest.storeRule("other", "/other", false, false);
        Rule mine = CleannerTest.storeRule("mine", "/mine", false, false);
        // The package is set after the rule was stored, so it must be saved again before the
        // screen queries by package.
        mine.setPkg("com.example.app");
        assertTrue(mine.save());
        RuleDetailCategoryActivity activity = open(1, "com.example.app");
        assertEquals("com.example.app", activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(android.R.id.list);
        Rx.idleUntil(() -> list.getAdapter().getCount() > 0);
        Rx.idleUntil(() -> true);
        assertEquals(List.of("mine"), titles(list));

        // A package with no stored rules shows the empty view instead of list items.
        RuleDetailCategoryActivity none = open(1, "com.example.none");
        Rx.idleUntil(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void requestWithAnEmptyTargetClosesTheScreen() {
        // The empty target is rejected during setup, so the screen is already finishing when it is
        // returned.
        assertTrue(open(0, "").isFinishing());
    }
}
