/*
 * Robolectric tests for the sign-in, payment and support screens, run against a local DirServer
 * from TestServer that each test stops in a finally block. Background work is awaited with
 * Rx.idleUntil, and the activities and dialogs the screens start are read back through Robolectric
 * shadows. supportPage() builds the settings screen on its support fragment, which the log and
 * order tests inspect after other screens have written shared state such as Session, preferences
 * and stored orders.
 */
package kh.android.dir.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kh.android.dir.DirApplicationLike;
import kh.android.dir.R;
import kh.android.dir.Rx;
import kh.android.dir.TestServer;
import kh.android.dir.settings.SettingsActivity;
import kh.android.dir.settings.cloud.ConfigApi;
import kh.android.dir.settings.cloud.SettingsStore;
import kh.android.dir.util.account.Session;
import server.DirServer;

@RunWith(RobolectricTestRunner.class)
public class SupportAndPaymentTest {
    /**
     * setup() runs the whole lifecycle, so the fragment named by EXTRA_FRAGMENT "support" is
     * attached when it is looked up in R.id.main_content; the cast holds only while that fragment
     * is a PreferenceFragmentCompat.
     */
    private static PreferenceFragmentCompat supportPage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra(SettingsActivity.EXTRA_FRAGMENT, "support")).setup().get();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void signInFromTheUpdateScreenKeepsTheAccountAndOpensTheCanaryScreen() throws Exception {
        DirServer server = TestServer.start();
        try {
            RuleUpdateActivity activity = Robolectric.buildActivity(RuleUpdateActivity.class).setup().get();
            activity.findViewById(R.id.canary_button).performClick();
            // The button's work is asynchronous, so the test waits until an activity-for-result
            // has been started; peek leaves it queued for the next line to take.
            Rx.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult oauth = shadowOf(activity).getNextStartedActivityForResult();
            // The OAuth screen is built from the very intent the update screen sent, and its
            // result is handed back with receiveResult, as the system would after the page closes.
            ActivityController<GitHubOAuthActivity> page = Robolectric.buildActivity(GitHubOAuthActivity.class, oauth.intent).setup();
            // A callback URL that carries a code stands in for the browser redirect the OAuth page
            // intercepts.
            page.get().shouldOverrideUrl("https://callback.example/?code=demo-code");
            shadowOf(activity).receiveResult(oauth.intent, shadowOf(page.get()).getResultCode(),
                    shadowOf(page.get()).getResultIntent());
            // A second wait covers the sign-in that follows the result, which ends by starting the
            // next screen for result.
            Rx.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertEquals("demo", Session.getAccount().getName());
            assertEquals(RuleCanaryActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedChargeDialogOkClosesTheScreen() throws Exception {
        // The server is started and stopped at once, before the screen is built; the test then
        // expects the screen's failure dialog.
        TestServer.start().stop();
        AlipayActivity activity = Robolectric.buildActivity(AlipayActivity.class).setup().get();
        Rx.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing the activity is what the OK button must cause, so the test waits on
        // isFinishing instead of asserting once.
        Rx.idleUntil(activity::isFinishing);
    }

    @Test
    public void contactSupportMailsTheServedAddress() throws Exception {
        DirServer server = TestServer.start();
        try {
            // The config is fetched from the running server and stored first, so the support
            // address comes from what the server serves.
            SettingsStore.putAll(ConfigApi.INSTANCE.fetchConfig());
            IabActivity activity = Robolectric.buildActivity(IabActivity.class).setup().get();
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_contact_support));
            // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the
            // mailto address is read from the inner intent.
            Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("mailto:support@dir.example", mail.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void shareLogsSharesTheAppsOwnLogWithNoOrderKept() {
        // UNLOCK is committed before the page is built, so the page reads it during setup.
        DirApplicationLike.getPreferences().edit().putBoolean("UNLOCK", true).commit();
        PreferenceFragmentCompat support = supportPage();
        // This click is only there to put an "onPreferenceTreeClick -> key_website" entry into the
        // app's log.
        support.onPreferenceTreeClick(support.findPreference("key_website"));
        // The website intent is taken off the queue so the next read returns the share intent.
        shadowOf(support.requireActivity()).getNextStartedActivity();
        support.findPreference("key_share_log").performClick();
        Intent chooser = shadowOf(support.requireActivity()).getNextStartedActivity();
        String log = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(log, log.contains("onPreferenceTreeClick -> key_website"));
    }

    @Test
    public void aPaidCheckKeepsTheOrderThatTheSupportPageShows() throws Exception {
        DirServer server = TestServer.start();
        try {
            // The server must know order-9 as paid before the check runs, or no success dialog
            // would appear.
            server.markPaid("order-9");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PaymentSuccessHelper.show(activity, "order-9", true);
            // The dialog appearing marks the end of the check, so the support page is built only
            // after the order has been stored.
            Rx.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            // A separate settings activity is built, so the order must come from storage that
            // outlives the first activity.
            PreferenceFragmentCompat support = supportPage();
            assertEquals("Bought with Alipay", String.valueOf(support.findPreference("key_order").getSummary()));
            support.findPreference("key_order").performClick();
            String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
            // The transaction id is the server's answer for order-9; both it and the order id must
            // appear in the dialog text.
            assertTrue(shown, shown.contains("Order: order-9") && shown.contains("Transaction: trade-order-9"));
        } finally {
            server.stop();
        }
    }
}
