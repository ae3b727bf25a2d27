/*
 * Checks two Rule contracts: equality and hashing ignore leading and trailing slashes in dir, and
 * the three cleaning flags survive a Parcel round trip.
 */
package kh.android.dir.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuleTest {
    private static Rule rule(String dir) {
        Rule rule = new Rule();
        rule.setDir(dir);
        return rule;
    }

    @Test
    public void rulesEqualUpToSlashesMeetInOneSetEntry() {
        assertEquals(rule("/a/b"), rule("a/b/"));
        // The set holds one entry only if hashCode agrees with equals for the two spellings.
        assertEquals(1, new HashSet<>(List.of(rule("/a/b"), rule("a/b/"))).size());
    }

    @Test
    public void aParcelledRuleKeepsItsCleaningFlags() {
        Rule rule = rule("/a");
        rule.setNeedUninstall(true);
        rule.setCarefullyClean(true);
        rule.setCarefullyReplace(true);
        Parcel parcel = Parcel.obtain();
        rule.writeToParcel(parcel, 0);
        // The parcel is rewound before reading, because CREATOR reads from the current position in
        // the order the fields were written.
        parcel.setDataPosition(0);
        Rule copy = Rule.CREATOR.createFromParcel(parcel);
        assertTrue(copy.isNeedUninstall());
        assertTrue(copy.isCarefullyClean());
        assertTrue(copy.isCarefullyReplace());
    }
}
