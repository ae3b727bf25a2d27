/*
 * Follows a removed app's leftovers through the whole chain. The package-removed broadcast, gated
 * by enable_uninstall_clean, starts the service with the package name. The service sizes the
 * rule's files and posts one notification, whose action opens UninstallCleanActivity listing that
 * rule. A second test checks that a removal flagged as replacing starts nothing.
 */
package kh.android.dir.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kh.android.dir.DirApplicationLike;
import kh.android.dir.R;
import kh.android.dir.Rx;
import kh.android.dir.main.MainScreenTest;
import kh.android.dir.model.Rule;
import kh.android.dir.receivers.UninstallListener;
import kh.android.dir.ui.activities.UninstallCleanActivity;
import kh.android.dir.ui.adapters.ScanListRecyclerAdapter;
import kh.android.dir.util.CleannerTest;

@RunWith(RobolectricTestRunner.class)
public class UninstallCleanTest {
    @Test
    public void removedAppsLeftoversAreNotifiedAndListed() throws Exception {
        // 300 + 20 = 320 bytes end up under /gone.
        CleannerTest.write("gone/cache/a.bin", 300);
        CleannerTest.write("gone/log.txt", 20);
        Rule rule = CleannerTest.storeRule("gone", "/gone", false, false);
        // The package is set after storing and saved again so the rule can be matched to the
        // removed app.
        rule.setPkg("com.example.gone");
        rule.save();
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"));

        UninstallListener listener = new UninstallListener();
        listener.onReceive(RuntimeEnvironment.getApplication(), removed);
        // The setting is off by default, so the broadcast starts no service.
        assertNull("off until the setting is on", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // commit writes synchronously, so the next onReceive already sees the setting.
        DirApplicationLike.getPreferences().edit().putBoolean("enable_uninstall_clean", true).commit();
        listener.onReceive(RuntimeEnvironment.getApplication(), removed);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.example.gone", start.getStringExtra("kh.android.dir.UninstallCleanService.EXTRA_PKG"));

        // Runs onCreate and then onStartCommand with flags 0 and start id 1 directly on the
        // received intent.
        Robolectric.buildService(UninstallCleanService.class, start).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The title reports the 320 B total; the replace makes the check indifferent to a space
        // before the unit.
        assertEquals("320B left behind by a removed app",
                String.valueOf(notifications.get(0).extras.getCharSequence(NotificationCompat.EXTRA_TITLE)).replace(" B", "B"));

        // getSavedIntent recovers the intent wrapped inside the action's PendingIntent.
        Intent open = shadowOf(notifications.get(0).actions[0].actionIntent).getSavedIntent();
        UninstallCleanActivity activity = Robolectric.buildActivity(UninstallCleanActivity.class, open).setup().get();
        Rx.idleUntil(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        // Copied into a list so the rule can be read by index.
        List<Rule> listed = new ArrayList<>(((ScanListRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getRules());
        assertEquals("gone", listed.get(0).getTitle());
        // The listed size, 320, is the scanned total of both files.
        assertEquals(320, listed.get(0).getSize());
        assertEquals("the list's frame is the whole screen, with no row card", R.id.list_container,
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getId());

        Fragment list = activity.getSupportFragmentManager().getFragments().get(0);
        // Detaching and reattaching rebuilds the list fragment's view; the FAB must still read 320
        // B and not 640 B.
        activity.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        Rx.idleUntil(() -> activity.findViewById(R.id.fab_action) != null);
        assertEquals("a new view counts the selection once", "320B",
                MainScreenTest.fabText(activity.findViewById(R.id.fab_action)));
    }

    @Test
    public void anUpdatedAppIsNotCleaned() {
        DirApplicationLike.getPreferences().edit().putBoolean("enable_uninstall_clean", true).commit();
        Intent updated = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.kept"))
                .putExtra(Intent.EXTRA_REPLACING, true);
        // This test drives kh.android.dir.registers.UninstallListener, not the receivers class
        // imported above. EXTRA_REPLACING marks an update, so no service starts even though the
        // setting is on.
        new kh.android.dir.registers.UninstallListener().onReceive(RuntimeEnvironment.getApplication(), updated);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
