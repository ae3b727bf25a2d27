/*
 * Runs a one-time in-app purchase of the "full" product. onCreate builds the IabHelper from
 * cloud-stored keys and starts its setup. When the helper reports onReady, the purchase flow
 * launches unless the app is already unlocked. The purchase result comes back through
 * onActivityResult, which passes it to the helper first; the helper then reports through
 * onPurchaseComplete or onError. A verified purchase leads to the success screen, any failure ends
 * in a dialog or toast that closes the activity, and the single helper field is released in
 * onDestroy.
 */
package kh.android.dir.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.iab.library.billing.core.IabHelper;
import com.iab.library.billing.core.Purchase;

import kh.android.dir.R;
import kh.android.dir.settings.cloud.CloudSettings;
import kh.android.dir.util.Prefs;
import kh.android.dir.util.ThrowableFormatter;
import kh.android.dir.util.Logger;

public class GooglePlayIabActivity extends AppCompatActivity implements IabHelper.IabListener
{
    // =========================================================================
    /** LOG TAG. */
    private static final String TAG = GooglePlayIabActivity.class.getSimpleName();
    
    /** IabHelper. */
    private IabHelper iabHelper;
    
    // =========================================================================
    /**
     * Shows an error dialog that closes the activity when dismissed.
     */
    private void showError(final String error)
    {
        Logger.debug(TAG, "Error:" + error);
        
        // Posted to the UI thread so the dialog is built there even when the error comes from a
        // helper callback.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Because the dialog can't be cancelled, the only way to leave it is OK, so every
                // error shown here ends the activity.
                new AlertDialog.Builder(GooglePlayIabActivity.this).setTitle(R.string.play_purchase_failed)
                                                                   .setMessage(getString(R.string.text_as_is, error))
                                                                   .setCancelable(false)
                                                                   .setPositiveButton(android.R.string.ok,
                                                                                      new DialogInterface.OnClickListener()
                                                                                      {
                                                                                          @Override
                                                                                          public void onClick(
                                                                                              DialogInterface dialog,
                                                                                              int which)
                                                                                          {
                                                                                              finish();
                                                                                          }
                                                                                      })
                                                                   .show();
            }
        });
    }
    
    /**
     * Launches the purchase of the "full" product while the app is not yet licensed.
     */
    private void startPurchase()
    {
        try
        {
            // If the product is already unlocked, nothing launches and the activity stays open
            // until the user leaves it.
            if ((iabHelper != null) && !Prefs.isUnlocked())
            {
                iabHelper.launchPurchaseFlow(this, "full");
            }
        }
        catch (final Exception ex)
        {
            Logger.error(TAG, "purchase", ex);
            // Only a dismiss listener is attached here, so dismissing the formatted exception
            // dialog is what closes the activity.
            ThrowableFormatter.buildDialog(ex, this).setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(final DialogInterface dialog)
                {
                    finish();
                }
            });
        }
    }
    
    @Override
    public void onError(final int errorCode, final Throwable ex)
    {
        // The error code is dropped, and only the throwable's string goes into the message inside
        // brackets, for example "[java.io.IOException: timeout]".
        showError("[" + ex + "]");
    }
    
    @Override
    public void onPurchaseComplete(final String sku, final Purchase purchase)
    {
        // Results for any other SKU are ignored and leave the activity open.
        if ("full".equals(sku))
        {
            // When verification fails, the purchase is not acted on: a toast is shown and the
            // activity closes.
            if (!iabHelper.verifyPurchase(purchase))
            {
                Logger.debug(TAG, "Not valid transaction!");
                Toast.makeText(this, "Invalid transaction", Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                Logger.error(TAG, "Success");
                PaymentSuccessHelper.show(this, null, false);
            }
        }
    }
    
    @Override
    public void onInventoryLoaded()
    {}
    
    @Override
    public void onReady()
    {
        startPurchase();
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        try
        {
            // When the helper handles the result (returns true), the superclass is not called.
            // When the helper is null, the superclass is not called either.
            if ((iabHelper != null) && !iabHelper.handleActivityResult(requestCode, resultCode, data))
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        catch (final Exception ex)
        {
            ex.printStackTrace();
            final String msg = ex.getMessage();
            // Falls back to toString when the exception has no message, so the dialog never shows
            // "null".
            showError((msg == null) ? ex.toString() : msg);
        }
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_play_purchase);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The public key and merchant id come from CloudSettings. The helper must exist before
        // startSetup, since this activity is its listener for onReady and onError.
        iabHelper = IabHelper
            .create(this, CloudSettings.getValue("BASE64"), CloudSettings.getValue("MERCHANT_ID"), this);
        
        iabHelper.startSetup();
    }
    
    @Override
    public void onDestroy()
    {
        if (iabHelper != null)
        {
            // Releases the helper before the superclass tears the activity down.
            iabHelper.dispose();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // Up navigation just closes this screen; the superclass handler still runs
                // afterward.
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
}
