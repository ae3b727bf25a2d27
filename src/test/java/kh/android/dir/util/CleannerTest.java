/*
 * Robolectric tests for Cleanner's scan, clean and cloud sync, using rules stored with LitePal and
 * files written under the emulated external storage. scanRules emits progress strings followed by
 * the final list of rules, which lastList picks out; cleanRules is fed that scanned list, so a
 * scan must come first. Sync talks to a local DirServer that is stopped in a finally block.
 * Preferences such as skip_empty_folder and the cleaned total are shared state the tests read and
 * change.
 */
package kh.android.dir.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kh.android.dir.DirApplicationLike;
import kh.android.dir.Rx;
import kh.android.dir.TestServer;
import kh.android.dir.model.Rule;
import server.DirServer;

@RunWith(RobolectricTestRunner.class)
public class CleannerTest {
    /**
     * Stores a rule whose package is "com.example." plus the title; the assert makes a failed save
     * stop the test here instead of later.
     */
    public static Rule storeRule(String title, String dir, boolean isFile, boolean notReplace) {
        Rule rule = new Rule();
        rule.setTitle(title);
        rule.setDir(dir);
        rule.setPkg("com.example." + title);
        rule.setFile(isFile);
        rule.setNotReplace(notReplace);
        assertTrue(rule.save());
        return rule;
    }

    /**
     * Writes bytes zero bytes at path under external storage, creating parent folders first so
     * nested paths work.
     */
    public static File write(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * The scan's events are progress strings until the last one, which must be the ArrayList of
     * rules; any other last event fails with the full event list.
     */
    @SuppressWarnings("unchecked")
    static List<Rule> lastList(List<Object> events) {
        Object last = events.get(events.size() - 1);
        assertTrue("ends with the list: " + events, last instanceof ArrayList);
        return (List<Rule>) last;
    }

    @Test
    public void scanListsOnlyRulesToCleanLargestFirstWithProgress() throws Exception {
        write("small/a.log", 10);
        write("big/b.bin", 500);
        write("big/sub/c.bin", 300);
        write("dump.txt", 50);
        new File(Environment.getExternalStorageDirectory(), "empty").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "ignored").mkdirs();
        write("ignored/x", 99);
        write("installed/y", 99);
        // Seven rules in all: big holds 500 + 300 = 800 bytes, dump 50, small 10, empty has no
        // files, missing has no folder, ignored is marked ignore and installed needs its package
        // uninstalled.
        storeRule("small", "/small", false, false);
        storeRule("big", "/big", false, false);
        storeRule("dump", "/dump.txt", true, false);
        storeRule("empty", "/empty", false, false);
        storeRule("missing", "/missing", false, false);
        Rule ignored = storeRule("ignored", "/ignored", false, false);
        ignored.setIgnore(true);
        ignored.save();
        Rule installed = storeRule("installed", "/installed", false, false);
        installed.setNeedUninstall(true);
        installed.save();
        PackageInfo info = new PackageInfo();
        info.packageName = installed.getPkg();
        // Installing the package makes the installed rule's app present, which is the case the
        // test expects the scan to leave out.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        // Skipping empty folders is on by default, which is why the empty rule is absent from the
        // first scan.
        assertTrue(Prefs.isSkipEmptyFolder());
        List<Object> events = Rx.await(Cleanner.scanRules(RuntimeEnvironment.getApplication()));
        List<Rule> list = lastList(events);
        List<String> titles = new ArrayList<>();
        for (Rule rule : list) titles.add(rule.getTitle());
        // Ordered by size, largest first: 800, 50, 10.
        assertEquals(List.of("big", "dump", "small"), titles);
        assertEquals(800, list.get(0).getSize());
        assertTrue(events.contains(RuntimeEnvironment.getApplication().getString(app.android.dir.R.string.scanning_rule, "0")));
        // The progress events count against all seven stored rules, so percent(2, 7) must be among
        // them.
        assertTrue(events.contains(Utils.MathUtil.percent(2, 7)));

        DirApplicationLike.getPreferences().edit().putBoolean("skip_empty_folder", false).commit();
        // With skipping off the count rises from 3 to 4, so the empty-folder setting alone removed
        // one rule.
        assertEquals(4, lastList(Rx.await(Cleanner.scanRules(RuntimeEnvironment.getApplication()))).size());
    }

    @Test
    public void cleanDeletesFilesReplacesFoldersAndAddsToCleanedTotal() throws Exception {
        // Sizes 100, 20 and 5 are chosen so the expected total 1000 + 100 + 20 + 5 = 1125 shows
        // each cleaned rule was counted once.
        File inFolder = write("cache/a/b.bin", 100);
        File file = write("single.log", 20);
        write("keep/c.bin", 5);
        storeRule("cache", "/cache", false, false);
        storeRule("single", "/single.log", true, false);
        storeRule("keep", "/keep", false, true);
        Prefs.setCleanedSize(1000);
        // Cleaning takes the scanned list, so the scan must run first to fill in each rule's size.
        List<Rule> rules = lastList(Rx.await(Cleanner.scanRules(RuntimeEnvironment.getApplication())));

        List<Object> events = Rx.await(Cleanner.cleanRules(rules));

        assertFalse(inFolder.exists());
        assertFalse(file.exists());
        File cache = new File(Environment.getExternalStorageDirectory(), "cache");
        // A folder rule without notReplace is swapped for a file of the same name once its
        // contents are gone.
        assertTrue("placeholder file where the folder was", cache.isFile());
        assertFalse("not replaced when the rule says not to", new File(Environment.getExternalStorageDirectory(), "keep").exists());
        // The last clean event is the list of deleted files, which must include the file inside
        // the cleaned folder.
        assertTrue(((List<?>) events.get(events.size() - 1)).contains(inFolder));
        // The replaced flag is saved back to the database, so it is read fresh with a query rather
        // than from the in-memory rules.
        assertTrue(DataSupport.where("dir = ?", "/cache").find(Rule.class).get(0).isReplaced());
        assertFalse(DataSupport.where("dir = ?", "/keep").find(Rule.class).get(0).isReplaced());
        assertEquals(1125, Prefs.getCleanedSize());
    }

    @Test
    public void syncAddsPublishedCloudRulesNotStoredYetAndFetchesAuthors() throws Exception {
        DirServer server = TestServer.start();
        try {
            storeRule("local", "/tencent/logs", false, false);

            Rx.await(Cleanner.syncRulesFromCloud());

            List<Rule> stored = DataSupport.findAll(Rule.class);
            List<String> dirs = new ArrayList<>();
            for (Rule rule : stored) dirs.add(rule.getNonFormatBaseDir());
            // Synced rules follow the local one in the server's order, and the draft rule's folder
            // never appears among the four stored rows.
            assertEquals(List.of("/tencent/logs", "/baidu/cache", "/crash.log", "/gamedata"), dirs);
            assertEquals("local", stored.get(0).getTitle());
            Rule crash = stored.get(2);
            assertTrue(crash.isFile());
            assertTrue(crash.isNotReplace());
            assertTrue(stored.get(3).isNeedUninstall());

            // An author is returned only for a published rule that names one; both other cases
            // give null.
            assertEquals("alice", Cleanner.fetchRuleAuthor("/crash.log").getUsername());
            assertNull("no author given", Cleanner.fetchRuleAuthor("/baidu/cache"));
            assertNull("not published", Cleanner.fetchRuleAuthor("/draft/tmp"));
        } finally {
            server.stop();
        }
    }
}
