/*
 * Tests the rule-source screen's sync against the stub server. setUp stores one rule, launches the
 * main activity, reaches manage_source through the no_rule error and checks the count starts at 1.
 * Each test then taps sync and reads the sync dialog's log until it ends. tearDown stops the
 * server; the down-server test stops it earlier as well.
 */
package kh.android.dir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.android.dir.R;
import kh.android.dir.Rx;
import kh.android.dir.TestServer;
import kh.android.dir.TestWorkManager;
import kh.android.dir.model.Rule;
import kh.android.dir.rules.sync.progress.SyncFragment;
import kh.android.dir.ui.activities.MDMainActivity;
import kh.android.dir.util.CleannerTest;
import server.DirServer;

@RunWith(RobolectricTestRunner.class)
public class ManageSourceTest {
    private DirServer server;
    private MDMainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestWorkManager.init(RuntimeEnvironment.getApplication());
        server = TestServer.start();
        // A pre-existing rule whose dir is checked after sync to make sure the served set does not
        // store it a second time.
        CleannerTest.storeRule("Tencent logs", "/tencent/logs", false, false);
        activity = Robolectric.buildActivity(MDMainActivity.class).setup().get();
        Rx.idleUntil(() -> true);
        activity.showError(new Exception("no_rule"));
        Rx.idleUntil(() -> true);
        assertEquals(R.id.manage_source,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertEquals("Stored rules: 1", countText());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String countText() {
        return ((TextView) activity.findViewById(R.id.count)).getText().toString();
    }

    /** Taps sync and waits for the dialog's log to end; returns the log. */
    private String sync() {
        activity.findViewById(R.id.sync).performClick();
        // The source screen is the nav host's primary navigation child; the sync dialog goes into
        // its child fragment manager under the tag "sync".
        Fragment source = activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
        Rx.idleUntil(() -> source.getChildFragmentManager().findFragmentByTag("sync") != null);
        SyncFragment sync = (SyncFragment) source.getChildFragmentManager().findFragmentByTag("sync");
        TextView log = sync.getView().findViewById(android.R.id.text1);
        // (?s) lets . cross newlines, so the pattern matches a multi-line log ending in either
        // outcome; any other ending keeps waiting until idleUntil's 20 s limit.
        Rx.idleUntil(() -> log.getText().toString().matches("(?s).*Sync (done|failed)"));
        return log.getText().toString();
    }

    @Test
    public void syncStoresTheServedRulesOnceAndShowsTheCount() {
        String log = sync();
        assertTrue(log, log.startsWith("Downloading the rules from http://localhost:" + server.port()));
        // The log reports storing 4 rules and the table ends with 4 rows, not 5, so the served
        // /tencent/logs rule merges with the stored one.
        assertTrue(log, log.contains("Storing 4 rules") && log.endsWith("Sync done"));
        assertEquals("the stored dir is not doubled", 4, DataSupport.findAll(Rule.class).size());
        assertEquals(1, DataSupport.where("dir = ?", "/tencent/logs").find(Rule.class).size());
        assertEquals("Stored rules: 4", countText());
    }

    @Test
    public void syncWithTheServerDownLogsTheErrorAndStoresNothing() {
        // Stopped before syncing so the download fails.
        server.stop();
        String log = sync();
        assertTrue(log, log.endsWith("Sync failed"));
        // A failed sync leaves the one stored rule and the count untouched.
        assertEquals(1, DataSupport.findAll(Rule.class).size());
        assertEquals("Stored rules: 1", countText());
    }
}
