/*
 * Asks the server whether an order is paid. For an old order the device UID goes with the request;
 * otherwise null is sent. A paid order sets the "UNLOCK" preference that Prefs.isUnlocked reads
 * and saves the order with type 3 (old) or 2 (new). Either answer ends in a dialog whose OK button
 * finishes the activity. A request error shows only the error dialog and leaves the activity open.
 */
package kh.android.dir.ui.activities;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import kh.android.dir.DirApplicationLike;
import kh.android.dir.R;
import kh.android.dir.api.ApiClient;
import kh.android.dir.payment.BillingUtils;
import kh.android.dir.util.DeviceInfo;
import kh.android.dir.util.ThrowableFormatter;

/**
 * After a payment reports success: the server checks the order, and only a paid order unlocks the
 * full version.
 */
public class PaymentSuccessHelper {
    public static void show(Activity activity, String orderNo, boolean old) {
        ApiClient.getInstance().checkOrder(orderNo, old ? DeviceInfo.getUid() : null)
                .subscribe(result -> {
                    if (result.isPay()) {
                        DirApplicationLike.getPreferences().edit().putBoolean("UNLOCK", true).apply();
                        BillingUtils.saveOrder(old ? 3 : 2, result.getOrder(), result.getTransaction());
                    }
                    // Shown for paid and unpaid results alike. It cannot be cancelled, so OK,
                    // which finishes the activity, is the only way out.
                    new AlertDialog.Builder(activity)
                            .setTitle(result.isPay() ? R.string.thank_you : R.string.payment)
                            .setMessage(result.isPay() ? activity.getString(R.string.full_version_unlocked) : activity.getString(R.string.payment_failed))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish())
                            .setCancelable(false)
                            .show();
                }, throwable -> ThrowableFormatter.buildDialog(throwable, activity));
    }
}
