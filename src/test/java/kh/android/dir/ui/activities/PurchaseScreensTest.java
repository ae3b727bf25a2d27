/*
 * Drives three purchase screens under Robolectric and checks that none of them unlocks the app.
 * The store purchase screen shows an error dialog whose OK button closes it. The billing screen is
 * handed a cancelled result directly through onActivityResult and reports it in a snackbar. The
 * order screen offers three paths: direct payment, a new order dialog, and an old order that the
 * test server reports as unpaid.
 */
package kh.android.dir.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kh.android.dir.R;
import kh.android.dir.Rx;
import kh.android.dir.TestServer;
import kh.android.dir.util.Prefs;
import server.DirServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {
    @Test
    public void playPurchaseAnswersUnpaidAndOkClosesTheScreen() {
        GooglePlayIabActivity activity = Robolectric.buildActivity(GooglePlayIabActivity.class).setup().get();
        Rx.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only a substring of the message is checked, so the rest of the wording can change
        // without breaking the test.
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().contains("no store"));
        // The positive button is what finishes the screen; the following wait is satisfied only
        // once isFinishing returns true.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rx.idleUntil(activity::isFinishing);
        assertFalse(Prefs.isUnlocked());
    }

    @Test
    public void iabBillingErrorShowsItsMessage() {
        IabActivity activity = Robolectric.buildActivity(IabActivity.class).setup().get();
        // No purchase screen is launched here. The result, with RESULT_CANCELED and a
        // RESPONSE_CODE extra of 1, goes straight to onActivityResult so that only the error path
        // runs.
        activity.onActivityResult(32459, android.app.Activity.RESULT_CANCELED, new android.content.Intent().putExtra("RESPONSE_CODE", 1));
        Rx.idleUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        // The expected text shows that the screen puts a bracketed detail after the message, and
        // that detail is null for this result.
        assertEquals("Billing error: [null]",
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void threePathsAndAnUnpaidOldOrderUnlocksNothing() throws Exception {
        DirServer server = TestServer.start();
        try {
            AlipayActivityNew activity = Robolectric.buildActivity(AlipayActivityNew.class).setup().get();
            activity.findViewById(R.id.pay_direct).performClick();
            // Direct payment only hands off to the other order screen, which the test checks
            // through the component of the next started activity.
            assertEquals(AlipayActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.findViewById(R.id.pay_new_order).performClick();
            Rx.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("New") != null);
            ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("New")).dismiss();

            activity.findViewById(R.id.pay_old_order).performClick();
            Rx.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Old") != null);
            AlertDialog old = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Old")).getDialog();
            ((EditText) old.findViewById(R.id.order)).setText("order-1");
            old.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The wait needs a dialog other than the old-order one and it must be showing, so the
            // still-open order dialog cannot satisfy it.
            Rx.idleUntil(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("The payment failed", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            assertFalse(Prefs.isUnlocked());
        } finally {
            server.stop();
        }
    }
}
