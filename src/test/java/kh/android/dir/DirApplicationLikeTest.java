/*
 * Checks the application object the manifest installs under Robolectric: its static context, the
 * defaults it writes into preferences, its install user id, LitePal storage of Rule, and the
 * piracy check's verdict on an unsigned build. Each test reads that state only through
 * DirApplicationLike's static accessors.
 */
package kh.android.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kh.android.dir.model.Rule;
import kh.android.dir.piracy.PiracyChecker;

import org.litepal.crud.DataSupport;

@RunWith(RobolectricTestRunner.class)
public class DirApplicationLikeTest {
    @Test
    public void manifestApplicationStartsWithSettingsDefaultsAndStableUserId() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DirApplicationLike);
        assertSame(RuntimeEnvironment.getApplication(), DirApplicationLike.getAppContext());
        // The fallback here is false, so reading true proves the settings defaults were written
        // into preferences during application start.
        assertTrue(DirApplicationLike.getPreferences().getBoolean("skip_empty_folder", false));
        String id = DirApplicationLike.getInstallUserId();
        // The install id must equal the id DirConfig reports, so both read the same stored value.
        assertEquals(id, DirConfig.getUserId());
        // Drains main-thread posts queued during start so they run inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ruleRoundTripsThroughLitePalWithColumnDefaultsAndPrefixedDir() {
        Rule rule = new Rule();
        rule.setTitle("Cache");
        rule.setPkg("com.example");
        // Stored with the prefix; further down, getNonFormatBaseDir returns "/example/cache"
        // without it while getDir adds it back.
        rule.setDir(DirApplicationLike.getDirPrefix() + "/example/cache");
        rule.setSize(42);
        assertTrue(rule.save());

        Rule duplicate = new Rule();
        duplicate.setDir("/example/cache");
        // This dir lacks the prefix yet still collides with the first rule, so the unique check
        // compares the unprefixed form; save reports the clash by returning false rather than
        // throwing.
        assertFalse("dir is unique", duplicate.save());

        List<Rule> found = DataSupport.where("pkg = ?", "com.example").find(Rule.class);
        assertEquals(1, found.size());
        Rule loaded = found.get(0);
        assertEquals("Cache", loaded.getTitle());
        assertEquals("/example/cache", loaded.getNonFormatBaseDir());
        assertEquals(DirApplicationLike.getDirPrefix() + "/example/cache", loaded.getDir());
        assertFalse(loaded.isReplaced());
        assertFalse(loaded.isIgnore());
        assertEquals(0, loaded.getMode());
        // 42 was set before saving but 0 is read back, so size is not a persisted column.
        assertEquals("size is not stored", 0, loaded.getSize());
        assertTrue(DataSupport.where("pkg = ?", "other").find(Rule.class).isEmpty());

        loaded.setReplaced(true);
        assertTrue(loaded.save());
        assertTrue(DataSupport.findAll(Rule.class).get(0).isReplaced());
        // delete returns the number of rows removed, 1 here.
        assertEquals(1, loaded.delete());
        assertTrue(DataSupport.findAll(Rule.class).isEmpty());
    }

    @Test
    public void piracyCheckFailsForTheUnsignedAppAndReportsAMessage() {
        assertFalse(PiracyChecker.check(RuntimeEnvironment.getApplication()));
        List<Object> results = new ArrayList<>();
        // Both callbacks add to one list, so this cannot tell which one fired; it requires exactly
        // one call and a String argument.
        PiracyChecker.check(RuntimeEnvironment.getApplication(), results::add, error -> results.add(error));
        assertEquals(1, results.size());
        assertNotNull(results.get(0));
        assertTrue(results.get(0) instanceof String);
        // The check does not record any check_piracy entry in the settings.
        assertNull(DirApplicationLike.getSettings().get("check_piracy", null));
    }
}
