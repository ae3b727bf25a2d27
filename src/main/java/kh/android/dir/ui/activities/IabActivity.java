package kh.android.dir.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.material.snackbar.Snackbar;

import kh.android.dir.DirApplicationLike;
import kh.android.dir.R;
import kh.android.dir.settings.cloud.CloudSettings;
import kh.android.dir.util.Logger;
import kh.android.dir.util.SupportUtils;
import kh.android.dir.util.ThrowableFormatter;
import kh.android.dir.util.Utils;

public class IabActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private BillingProcessor billingProcessor;
    long[] tapTimes = new long[3];
    @Bind(R.id.buy_google_play) View mButtonBuyGooglePlay;
    @Bind(R.id.buy_alipay) View mButtonBuyAlipay;
    @Bind(R.id.google_play_unavailable) TextView mGooglePlayUnavailable;
    @Bind(R.id.alipay_price) TextView mAlipayPrice;

    private void showError(final String msg) {
        Logger.error("Iab", "Error:" + msg);
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Snackbar.make(mButtonBuyGooglePlay, getString(R.string.billing_error, msg), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void contactSupport() {
        SupportUtils.IntentLauncher.start(this,
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(CloudSettings.getValue("MAIL"))), true);
    }

    private void unlockAndExit() {
        DirApplicationLike.getPreferences()
                .edit()
                .putBoolean("UNLOCK", true)
                .apply();
        new AlertDialog.Builder(this).setTitle(R.string.thank_you)
                .setMessage(R.string.full_version_unlocked)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .show();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        //Invoked when an error occurs
        showError("[" + error + "]");
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if ("full".equals(productId)) {
            unlockAndExit();
        }
    }

    @OnClick public void alipay() {
        startActivity(new Intent(this, AlipayActivity.class));
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingInitialized() {
        mButtonBuyGooglePlay.setEnabled(true);
        mGooglePlayUnavailable.setVisibility(View.GONE);
    }

    @OnClick public void googlePlay() {
        try {
            billingProcessor.purchase(this, "full");
        } catch (Exception exp) {
            Logger.debug("Iab", "purchase", exp);
            String msg = exp.getMessage();
            if (msg == null) msg = exp.toString();
            ThrowableFormatter.attach(Snackbar.make(mButtonBuyAlipay, getString(R.string.buy_failed, msg), Snackbar.LENGTH_LONG), exp)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            showError(message == null ? e.toString() : message);
        }

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        billingProcessor = new BillingProcessor(this,
                CloudSettings.getValue("BASE64"),
                this);
        mButtonBuyGooglePlay.setEnabled(false);
        //Judge alipay visibility
        //shown only when Alipay is installed and the remote config says SHOW
        if (!Utils.PackageUtil.isInstalled(this, "com.eg.android.AlipayGphone")) {
            mButtonBuyAlipay.setVisibility(View.GONE);
        } else if ("SHOW".equals(CloudSettings.getValue("SHOW_ALIPAY", ""))) {
            mButtonBuyAlipay.setVisibility(View.VISIBLE);
        } else {
            mButtonBuyAlipay.setVisibility(View.GONE);
        }

        mAlipayPrice.setText("\uffe5" + CloudSettings.getValue("ALIPAY_PRICE", ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_iab, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) billingProcessor.release();
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_contact_support:
                contactSupport();
                break;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @OnClick public void tabIabHelp() {
        //three taps within 500 ms force the hidden alipay button to show
        if (mButtonBuyAlipay.getVisibility() != View.VISIBLE) {
            System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
            tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
            if (tapTimes[0] >= SystemClock.uptimeMillis() - 500) {
                Snackbar.make(mButtonBuyGooglePlay, "Force show alipay button.", Snackbar.LENGTH_LONG).show();
                mButtonBuyAlipay.setVisibility(View.VISIBLE);
            }
        }
    }
}
