/*
 * Checks the cloud config sync end to end against a local test server. setUp marks the active
 * network as having internet and being validated, then initializes the test WorkManager, so the
 * work that scheduleConfigSync enqueues can run once the main looper is idled. The first test
 * reads the stored result back through CloudSettings.getValue and CloudConfig. It also counts how
 * often a listener registered through a lifecycle owner is called, which happens only while that
 * owner is resumed. The second test points the server URL at an unreachable port and checks that
 * nothing is stored and the work stays queued for another attempt.
 */
package kh.android.dir.settings.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.atomic.AtomicInteger;

import kh.android.dir.TestServer;
import kh.android.dir.TestWorkManager;
import kh.android.dir.settings.cloud.config.CloudConfig;
import server.DirServer;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingsTest {
    @Before
    public void setUp() {
        // a validated network, as on a connected device, so the job's network constraint is met
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Initialized after the network is set up and before any test schedules a sync, because
        // scheduleConfigSync needs a WorkManager to enqueue into.
        TestWorkManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void configSyncStoresServedConfigAndTellsResumedListenerOnly() throws Exception {
        DirServer server = TestServer.start();
        try {
            AtomicInteger heard = new AtomicInteger();
            // A bare owner with its own registry lets the test set lifecycle states directly
            // without building an activity.
            LifecycleOwner owner = new LifecycleOwner() {
                final LifecycleRegistry registry = new LifecycleRegistry(this);

                @Override
                public Lifecycle getLifecycle() {
                    return registry;
                }
            };
            LifecycleRegistry lifecycle = (LifecycleRegistry) owner.getLifecycle();
            // The listener is heard::incrementAndGet, so the counter records exactly how many
            // times CloudSettings notified it.
            lifecycle.addObserver(new CloudSettings(RuntimeEnvironment.getApplication(), heard::incrementAndGet));
            lifecycle.setCurrentState(Lifecycle.State.RESUMED);

            CloudSettings.scheduleConfigSync();
            // Idling the main looper lets the enqueued work run and post its result before the
            // asserts read the stored values.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Thanks to everyone who sends rules.", CloudSettings.getValue("RULE_THANK"));
            assertEquals(false, CloudConfig.getInstance().getBoolean("app_line_commercialize"));
            assertEquals(1, heard.get());

            // STARTED is below RESUMED, so a second successful sync must leave the count at 1.
            lifecycle.setCurrentState(Lifecycle.State.STARTED);
            CloudSettings.scheduleConfigSync();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("paused listener hears nothing", 1, heard.get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedFetchStoresNothingAndIsRetried() throws Exception {
        // commit() writes synchronously, so the unreachable URL is in place before the sync reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://localhost:1/").commit();
        CloudSettings.scheduleConfigSync();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CloudSettings.getValue("RULE_THANK"));
        // The work is found by its tag, the ConfigJob class name; get(0) expects the sync to have
        // enqueued exactly one entry.
        WorkInfo work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(ConfigJob.class.getName()).get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // ENQUEUED after one counted attempt shows that the failed run was put back in the queue
        // rather than ending as failed.
        assertEquals(1, work.getRunAttemptCount());
    }
}
