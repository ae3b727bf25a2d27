/*
 * Tests SettingsActivity and its settings pages. The checks cover which fragment each page name
 * opens, how a saved bundle overrides the intent, the duplicate-rule check in developer options,
 * undoing a replacement from the files page, and the licences menu on the support page. open
 * stores the built activity in a field, so tests can reach its fragment manager and action bar
 * after the call. latestDialog and findRecycler let the tests reach dialogs and lists that have no
 * known view id.
 */
package kh.android.dir.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kh.android.dir.R;
import kh.android.dir.Rx;
import kh.android.dir.model.Rule;
import kh.android.dir.root.RootReplaceFragment;
import kh.android.dir.theme.ThemeManager;
import kh.android.dir.ui.fragment.ReplaceListFragment;
import kh.android.dir.ui.fragment.settings.DeveloperOptionsFragment;
import kh.android.dir.ui.fragment.settings.FilesSettingsFragment;
import kh.android.dir.ui.fragment.settings.RuleSettingsFragment;
import kh.android.dir.ui.fragment.settings.SettingsMainFragment;
import kh.android.dir.ui.fragment.settings.SupportFragment;
import kh.android.dir.ui.fragment.settings.UISettingsFragment;
import kh.android.dir.util.CleannerTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    /**
     * Holds only the activity built by the latest open call.
     */
    private SettingsActivity activity;

    private Fragment open(Intent intent) {
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachPageNameOpensItsPageAndTheSavedBundleWins() {
        // Insertion order is kept, so the pages open in a fixed order and the null main-page entry
        // comes last.
        Map<String, Class<?>> pages = new LinkedHashMap<>();
        pages.put("rules", RuleSettingsFragment.class);
        pages.put("files", FilesSettingsFragment.class);
        pages.put("ui", UISettingsFragment.class);
        pages.put("support", SupportFragment.class);
        pages.put("developer", DeveloperOptionsFragment.class);
        pages.put("root_replace", RootReplaceFragment.class);
        pages.put(null, SettingsMainFragment.class);
        for (Map.Entry<String, Class<?>> page : pages.entrySet()) {
            // The page name goes in as the intent's action, not as an extra, and a null action
            // opens the main page.
            Fragment fragment = open(new Intent(page.getKey()));
            assertEquals(page.getValue(), fragment.getClass());
            // Every page is a TitledFragment, and its title must be the one shown in the action
            // bar.
            assertEquals(((kh.android.dir.dialog.TitledFragment) fragment).getTitle(activity),
                    activity.getSupportActionBar().getTitle());
        }

        Bundle saved = new Bundle();
        // The key is the activity class name plus ".EXTRA_FRAGMENT", nested in a bundle under
        // ThemeManager's extra bundle key.
        saved.putString(SettingsActivity.class.getName() + ".EXTRA_FRAGMENT", "files");
        // The action asks for rules while the bundle asks for files, and the files page that opens
        // shows that the bundle wins.
        Fragment fragment = open(new Intent("rules").putExtra(ThemeManager.getExtraBundleKey(), saved));
        assertTrue(fragment instanceof FilesSettingsFragment);
        assertEquals("Files", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void duplicateCheckListsTheRepeatsDeletesTheTappedOneAndDeleteAllLeavesOnePerDir() {
        CleannerTest.storeRule("a", "/dup", false, false);
        CleannerTest.storeRule("b", "/other", false, false);
        CleannerTest.storeRule("c", "dup/", false, false);
        // /dup, dup/ and /dup/ are treated as one folder, while /other is unique. The list
        // therefore shows the two repeats, c and d, and leaves out a.
        CleannerTest.storeRule("d", "/dup/", false, false);
        PreferenceFragmentCompat developer = (PreferenceFragmentCompat) open(new Intent("developer"));
        developer.findPreference("key_rule_remove_duplicate").performClick();
        Rx.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog duplicates = latestDialog();
        // The dialog's list has no known id, so it is found by walking the decor view.
        RecyclerView list = findRecycler(duplicates.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is d; tapping it asks for confirmation, and the positive button deletes it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rx.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates view holders only during layout, so without a measure and layout
        // pass position 0 could have no holder after the adapter changed.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("c", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_title)).getText().toString());
        // The negative button deletes all repeats, leaving a and other as the 2 rules, with a kept
        // for /dup.
        duplicates.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Rx.idleUntil(() -> DataSupport.findAll(Rule.class).size() == 2);
        assertEquals(1, DataSupport.where("title = ?", "a").find(Rule.class).size());
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null if there is none.
     */
    private static RecyclerView findRecycler(android.view.View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void replaceUndoDeletesThePlaceholderAndKeepsTheRuleFromReplacing() throws Exception {
        Rule rule = CleannerTest.storeRule("replaced", "/replaced", false, false);
        rule.setReplaced(true);
        assertTrue(rule.save());
        // A 0-byte file stands at the replaced rule's folder, and undoing the replacement must
        // delete it.
        File placeholder = CleannerTest.write("replaced", 0);
        PreferenceFragmentCompat files = (PreferenceFragmentCompat) open(new Intent("files"));
        files.findPreference("key_replace_undo").performClick();
        // The undo entry opens ReplaceListFragment under the tag ReplaceList, which the test looks
        // up to reach its list.
        Rx.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ReplaceList") != null);
        ReplaceListFragment undo = (ReplaceListFragment) activity.getSupportFragmentManager().findFragmentByTag("ReplaceList");
        RecyclerView list = undo.getView().findViewById(R.id.recycler_view);
        // The list only has a holder for row 0 after the adapter is set and the stored replaced
        // rule is laid out.
        Rx.idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rx.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(placeholder.exists());
        // After the undo the stored rule is marked as not to be replaced, so it will not be
        // replaced again.
        assertTrue(DataSupport.where("dir = ?", "/replaced").find(Rule.class).get(0).isNotReplace());
    }

    @Test
    public void supportMenuShowsTheLicences() {
        open(new Intent("support"));
        // The menu item is built by hand and handed straight to the fragment, which skips menu
        // inflation and click dispatch.
        activity.getSupportFragmentManager().findFragmentById(R.id.settings_container).onOptionsItemSelected(
                new org.robolectric.fakes.RoboMenuItem(R.id.action_licenses));
        Rx.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
