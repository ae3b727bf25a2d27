// Stand-in for the billing helper library (com.iab.library.billing.core, not served). There is no store here,
// so nothing is ever bought: setup reports ready, a purchase flow reports an error, no purchase verifies and
// no activity result is the helper's.
package com.iab.library.billing.core;

import android.app.Activity;
import android.content.Intent;

public class IabHelper {
    public interface IabListener {
        void onError(int errorCode, Throwable error);

        void onPurchaseComplete(String sku, Purchase purchase);

        void onInventoryLoaded();

        void onReady();
    }

    private final IabListener listener;

    private IabHelper(IabListener listener) {
        this.listener = listener;
    }

    public static IabHelper create(Activity activity, String base64, String merchantId, IabListener listener) {
        return new IabHelper(listener);
    }

    public void startSetup() {
        listener.onReady();
    }

    public void launchPurchaseFlow(Activity activity, String sku) {
        listener.onError(3, new IllegalStateException("no store to buy " + sku + " from"));
    }

    public boolean verifyPurchase(Purchase purchase) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
