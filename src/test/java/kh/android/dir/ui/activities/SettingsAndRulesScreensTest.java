/*
 * Covers settings pages chosen by an extra, the rule update screen with the server up and then
 * down, joining canary rules as a signed-in user, and a payment screen whose answer is unpaid.
 * openSettings builds SettingsActivity with EXTRA_FRAGMENT and returns the preference fragment in
 * main_content. Tests that need the server start it and stop it in a finally block. The failure
 * test stops the server itself partway through.
 */
package kh.android.dir.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kh.android.dir.R;
import kh.android.dir.Rx;
import kh.android.dir.TestServer;
import kh.android.dir.model.GitHubAccount;
import kh.android.dir.model.Rule;
import kh.android.dir.settings.SettingsActivity;
import kh.android.dir.util.Prefs;
import kh.android.dir.util.account.Session;
import server.DirServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndRulesScreensTest {
    private static PreferenceFragmentCompat openSettings(String page) {
        Intent intent = new Intent().putExtra(SettingsActivity.EXTRA_FRAGMENT, page);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The cast assumes every page name passed in puts a PreferenceFragmentCompat in
        // main_content.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsPagesFollowTheExtraAndKeepTheLicenceLocked() {
        PreferenceFragmentCompat developer = openSettings("developer");
        assertEquals("Developer options",
                ((SettingsActivity) developer.getActivity()).getSupportActionBar().getTitle().toString());
        assertNotNull(developer.findPreference("fast_mode"));
        // A null extra opens the main page, and while the app is not unlocked that page still
        // offers the unlock entry.
        assertNotNull("locked: the unlock entry stays", openSettings(null).findPreference("key_unlock_full"));
        // The support page adds no order entry while the app is locked.
        assertNull("locked: no licence entry", openSettings("support").findPreference("key_order"));
        assertFalse(openSettings("rules").findPreference("skip_empty_folder").isEnabled());
    }

    @Test
    public void ruleUpdateDownloadsTheServerRules() throws Exception {
        DirServer server = TestServer.start();
        try {
            Activity activity = Robolectric.buildActivity(RuleUpdateActivity.class).setup().get();
            // Before any update the test server offers 4 rules and none are stored locally.
            Rx.idleUntil(() -> text(activity, R.id.status_text).equals("0 of 4 rules stored"));
            activity.findViewById(R.id.update_button).performClick();
            Rx.idleUntil(() -> text(activity, R.id.status_text).equals("4 of 4 rules stored"));
            assertEquals(4, DataSupport.findAll(Rule.class).size());
            // Once all rules are stored the update button stays disabled.
            assertFalse(activity.findViewById(R.id.update_button).isEnabled());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedRuleFetchLetsTheUserTryAgain() throws Exception {
        DirServer server = TestServer.start();
        // There is no try/finally here because the server is stopped on purpose before the click.
        Activity activity = Robolectric.buildActivity(RuleUpdateActivity.class).setup().get();
        Rx.idleUntil(() -> text(activity, R.id.status_text).equals("0 of 4 rules stored"));
        // The server is stopped only after the count has loaded, so the failure hits the download
        // itself and not the first status fetch.
        server.stop();
        activity.findViewById(R.id.update_button).performClick();
        Rx.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // After the error dialog, the button is enabled again and the progress bar hidden, so the
        // user can retry.
        assertTrue(activity.findViewById(R.id.update_button).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void signedInUserJoinsTheCanaryRules() throws Exception {
        DirServer server = TestServer.start();
        try {
            // The account is set directly from JSON, which skips the sign-in flow.
            Session.setAccount(new Gson().fromJson("{\"id\":1,\"name\":\"demo\"}", GitHubAccount.class));
            ActivityController<RuleCanaryActivity> controller = Robolectric.buildActivity(RuleCanaryActivity.class).setup();
            Activity activity = controller.get();
            Rx.idleUntil(() -> text(activity, R.id.canary_status).equals("Canary rules: open to join"));
            assertEquals("demo", text(activity, R.id.name_text));
            activity.findViewById(R.id.canary_action).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Rx.idleUntil(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void paymentStandInAnswersUnpaidAndNothingUnlocks() throws Exception {
        DirServer server = TestServer.start();
        try {
            AlipayActivity activity = Robolectric.buildActivity(AlipayActivity.class).setup().get();
            // Right after setup the screen starts the payment activity for a result on its own.
            Rx.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult payment = shadowOf(activity).getNextStartedActivityForResult();
            // The payment library's activity is built from that intent, and its result is passed
            // back by hand because Robolectric does not route it.
            Activity paymentScreen = Robolectric.buildActivity(
                    com.pingplusplus.android.PaymentActivity.class, payment.intent).setup().get();
            shadowOf(activity).receiveResult(payment.intent, shadowOf(paymentScreen).getResultCode(),
                    shadowOf(paymentScreen).getResultIntent());
            Rx.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            // A showing dialog together with no unlock is how the unpaid answer shows up.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(Prefs.isUnlocked());
        } finally {
            server.stop();
        }
    }
}
