/*
 * Drives the main activity end to end. A three-file fixture backs the rules, the FAB opens the
 * cleaning content, and the test selects, cleans, sorts and routes errors. It also covers icon
 * taps and the long press, the clean intent, and menu redraws. setUp makes WorkManager synchronous
 * and grants storage permissions before every launch. The helpers look views up by id on each call
 * because fragments replace them, and they only work after launch() or a direct build has set
 * activity.
 */
package kh.android.dir.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.android.dir.R;
import kh.android.dir.Rx;
import kh.android.dir.TestWorkManager;
import kh.android.dir.model.Rule;
import kh.android.dir.rules.category.AppCategory;
import kh.android.dir.rules.category.ModeCategory;
import kh.android.dir.settings.SettingsActivity;
import kh.android.dir.ui.activities.MDMainActivity;
import kh.android.dir.ui.adapters.ScanListRecyclerAdapter;
import kh.android.dir.ui.drawable.TextDrawable;
import kh.android.dir.ui.fragment.FileCleanFragment;
import kh.android.dir.util.CleannerTest;

import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MDMainActivity> controller;
    private MDMainActivity activity;

    @Before
    public void setUp() {
        TestWorkManager.init(RuntimeEnvironment.getApplication());
        // Granted up front, so no permission request stands between launch and the file scans.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void launch() {
        controller = Robolectric.buildActivity(MDMainActivity.class).setup();
        activity = controller.get();
        // One looper step runs what setup() posted.
        Rx.idleUntil(() -> true);
    }

    private String cleanedText() {
        return ((TextView) activity.findViewById(R.id.cleaned_text)).getText().toString();
    }

    private FileCleanFragment openContent() {
        // Clicking the FAB reveals the content; the wait ends once clean_content exists and is
        // visible.
        activity.findViewById(R.id.fab).performClick();
        Rx.idleUntil(() -> activity.findViewById(R.id.clean_content) != null && activity.findViewById(R.id.clean_content).getVisibility() == View.VISIBLE);
        // Walks from the nav host (the primary navigation fragment) to its first child, the
        // MainFragment, and then to the fragment in R.id.layout; the casts throw if that nesting
        // changes.
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments().get(0);
        return (FileCleanFragment) main.getChildFragmentManager().findFragmentById(R.id.layout);
    }

    private List<String> listedTitles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (Rule rule : ((ScanListRecyclerAdapter) list.getAdapter()).getRules()) titles.add(rule.getTitle());
        return titles;
    }

    public static String fabText(FloatingActionButton fab) throws Exception {
        // The FAB shows its total as a TextDrawable, so the private text field is read by
        // reflection. String.valueOf yields "null" when the field is unset. The method is public
        // and static so UninstallCleanTest can reuse it.
        Field text = TextDrawable.class.getDeclaredField("text");
        text.setAccessible(true);
        return String.valueOf(text.get(fab.getDrawable()));
    }

    private void storeRules() throws Exception {
        // 800, 10 and 50 bytes: with every rule selected the total is 800 + 10 + 50 = 860 B.
        CleannerTest.write("big/a.bin", 800);
        CleannerTest.write("small/b.bin", 10);
        CleannerTest.write("log.txt", 50);
        storeRule("small", "/small", false, Rule.MODE_CACHE);
        storeRule("big", "/big", false, Rule.MODE_CACHE);
        // log is a single-file rule in log mode; the other two are cache-mode folders.
        storeRule("log", "/log.txt", true, Rule.MODE_LOG);
    }

    /** Stored with its mode; "small" and "big" belong to one app. */
    private static void storeRule(String title, String dir, boolean isFile, int mode) {
        Rule rule = CleannerTest.storeRule(title, dir, isFile, false);
        rule.setMode(mode);
        rule.setPkg(title.equals("log") ? "com.example.log" : "com.example.small");
        assertTrue(rule.save());
    }

    @Test
    public void launcherShowsCleanedTotal() {
        launch();
        // Nothing has been cleaned on a fresh install.
        assertEquals("Cleaned so far: 0", cleanedText());
    }

    @Test
    public void revealScansSelectsCleansAndBackCloses() throws Exception {
        storeRules();
        launch();
        openContent();
        // The titles come out sorted by size, largest first: big 800, log 50, small 10.
        assertEquals(List.of("big", "log", "small"), listedTitles());
        FloatingActionButton fab = activity.findViewById(R.id.fab_action);
        assertEquals("all rules start selected", "860B", fabText(fab));

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Positions 1 and 2 hold log and small; unticking both leaves only big, so the total drops
        // to 800 B.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.will_clean).performClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.will_clean).performClick();
        assertEquals("800B", fabText(fab));

        // The action FAB asks for confirmation first; the positive button starts the clean.
        fab.performClick();
        Rx.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // message_layout becoming visible marks the end of the clean.
        Rx.idleUntil(() -> activity.findViewById(R.id.message_layout).getVisibility() == View.VISIBLE);
        File external = android.os.Environment.getExternalStorageDirectory();
        assertTrue("the folder was replaced by a file", new File(external, "big").isFile());
        assertTrue("unselected rules stay", new File(external, "small/b.bin").exists());

        activity.onBackPressed();
        Rx.idleUntil(() -> activity.findViewById(R.id.layout) != null && activity.findViewById(R.id.clean_content) == null);
        // Removing " B" → "B" lets the check pass whether or not the size format puts a space
        // before the unit.
        assertEquals("Cleaned so far: 800B", cleanedText().replace(" B", "B"));
    }

    @Test
    public void leavingWhileCleaningStopsTheClean() throws Exception {
        storeRules();
        launch();
        openContent();
        activity.findViewById(R.id.fab_action).performClick();
        Rx.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One idle lets the clean begin; the activity is then destroyed while background work may
        // still be running.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        // The main thread's handler is swapped to collect exceptions thrown while idling, and
        // restored in finally so later tests keep the original.
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            long end = System.currentTimeMillis() + 1000;
            // Keeps idling for one second of wall-clock time so any late result gets its chance to
            // post to the destroyed views.
            Rx.idleUntil(() -> System.currentTimeMillis() > end);
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        assertEquals("nothing that ends later reaches the released views", List.of(), crashes);
    }

    @Test
    public void sortShowsTotalsPerTypeAndPerApplication() throws Exception {
        storeRules();
        launch();
        openContent();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // performIdentifierAction runs the menu handler just as a tap on the item would.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_sort_type, 0);
        List<?> types = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertEquals(2, types.size());
        assertEquals(Rule.MODE_CACHE, ((ModeCategory) types.get(0)).mode);
        // Cache mode holds big and small, 800 + 10 = 810; log mode holds log alone, 50.
        assertEquals(810, ((ModeCategory) types.get(0)).size);
        assertEquals(50, ((ModeCategory) types.get(1)).size);

        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_sort_application, 0);
        List<?> apps = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertEquals(2, apps.size());
        assertEquals("com.example.small", ((AppCategory) apps.get(0)).packageName);
        // big and small share com.example.small, so that app totals 810; log forms the second
        // entry.
        assertEquals(810, ((AppCategory) apps.get(0)).size);

        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_sort_size, 0);
        // Sorting by size returns to the flat rule list in the same order as before.
        assertEquals(List.of("big", "log", "small"), listedTitles());
    }

    @Test
    public void noRuleErrorOpensRuleSourcesAndOtherErrorsShowTheirMessage() {
        launch();
        // An ordinary exception shows its message as a text somewhere in the window.
        activity.showError(new Exception("boom"));
        Rx.idleUntil(() -> true);
        assertNotNull(findText(activity.getWindow().getDecorView(), "boom"));

        // The message "no_rule" is routed to the manage_source destination instead of being shown.
        activity.showError(new Exception("no_rule"));
        Rx.idleUntil(() -> true);
        assertEquals(R.id.manage_source,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void iconTapsOpenDeveloperSettingsAndLongPressTheEasterEgg() {
        launch();
        View icon = activity.findViewById(android.R.id.icon);
        // Six taps start nothing; the seventh opens SettingsActivity on its developer fragment.
        for (int i = 0; i < 6; i++) icon.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        icon.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("developer", settings.getStringExtra(SettingsActivity.EXTRA_FRAGMENT));

        // A long press navigates to the easter_egg destination.
        icon.performLongClick();
        Rx.idleUntil(() -> true);
        assertEquals(R.id.easter_egg,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void cleanIntentOpensTheContentOnceAtStart() {
        // Launched with the ACTION_CLEAN intent, the content opens by itself once the message
        // layout appears.
        activity = Robolectric.buildActivity(MDMainActivity.class, new Intent("kh.android.dir.ACTION_CLEAN")).setup().get();
        Rx.idleUntil(() -> activity.findViewById(R.id.message_layout) != null);
        activity.onBackPressed();
        Rx.idleUntil(() -> activity.findViewById(R.id.clean_content) == null);
        // Rebuilding the menu after closing must not reopen the content.
        activity.invalidateOptionsMenu();
        Rx.idleUntil(() -> true);
        assertNull("the consumed action opens nothing again", activity.findViewById(R.id.clean_content));
    }

    @Test
    public void aPreparedMenuLeavesTheOpenContentAsItIs() throws Exception {
        storeRules();
        launch();
        openContent();
        // Cleared so that only messages produced by the menu rebuild are inspected.
        ShadowLog.clear();
        activity.invalidateOptionsMenu();
        Rx.idleUntil(() -> true);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainFragment")) {
            assertNotEquals("the restore fades are not replayed", "Restoring content shown", item.msg);
        }
    }

    /**
     * Depth-first search returning the first TextView whose text equals the argument, or null.
     * Unlike AppStart's printTexts, it also visits hidden views.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
