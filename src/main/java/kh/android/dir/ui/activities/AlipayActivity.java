/*
 * Runs one Ping++ payment: onCreate asks ApiClient for a Charge, stores it and passes it as JSON
 * to Pingpp.createPayment, which opens the payment screen. Its outcome returns through
 * onActivityResult, where the pay_result string leads to the success helper, an error dialog, or
 * finishing on cancel. Restricted devices leave at once, and onDestroy cancels a pending charge
 * request.
 */
package kh.android.dir.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;

import kh.android.dir.R;
import kh.android.dir.api.ApiClient;
import kh.android.dir.util.DeviceInfo;
import kh.android.dir.util.Logger;
import kh.android.dir.util.ThrowableFormatter;
import kh.android.dir.model.Charge;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Payment via Ping++
 */

public class AlipayActivity extends AppCompatActivity {

    private static final String TAG = AlipayActivity.class.getSimpleName();
    /**
     * Kept so onDestroy can unsubscribe if the activity closes before the charge request answers.
     */
    private Subscription subscription;

    /**
     * Set in the charge callback just before the payment screen opens, so it is filled by the time
     * a success result asks for its order number.
     */
    private Charge charge;

    /**
     * Not cancelable, so OK is the only way out and it always finishes the activity.
     */
    private void showErrorDialog(String msg) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.payment)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.verbose(TAG, "onActivityResult");
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            Logger.verbose(TAG, "onActivityResult -> Handle PAYMENT request");
            // Any other resultCode for the payment request shows nothing and leaves the activity
            // open.
            if (resultCode == RESULT_OK) {
                Logger.verbose(TAG, "onActivityResult -> [OK]");
                String result = data.getExtras().getString("pay_result");
                Logger.verbose(TAG, "onActivityResult -> result -> " + result);
                // The [N] suffix tells a missing result apart from an explicit "fail" in the
                // message.
                if (result == null) {
                    showErrorDialog(getString(R.string.payment_failed) + "[N]");
                    return;
                }
                switch (result) {
                    case "success":
                        Logger.verbose(TAG, "showSuccessDialog");
                        PaymentSuccessHelper.show(this, charge.getOrderNo(), false);
                        break;
                    case "fail":
                        showErrorDialog(getString(R.string.payment_failed));
                        break;
                    case "cancel":
                        //用户取消，直接finish
                        finish();
                        break;
                    case "unknown":
                        showErrorDialog(getString(R.string.payment_unknown));
                        break;
                    // Any other result string is shown as a failure.
                    default:
                        showErrorDialog(getString(R.string.payment_failed));
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before the layout is set, so a restricted device sees nothing and no charge is
        // requested.
        if (DeviceInfo.isRestricted())
        {
            finish();
            return;
        }

        setContentView(R.layout.activity_alipay);

        subscription = ApiClient.getInstance().requestCharge()
                .subscribe(new Action1<Charge>() {
                    @Override
                    public void call(Charge charge) {
                        AlipayActivity.this.charge = charge;
                        // createPayment takes the charge as a JSON string, so the Charge object is
                        // serialized with Gson.
                        Pingpp.createPayment(AlipayActivity.this, new Gson().toJson(charge));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The OK button of the error dialog from ThrowableFormatter finishes the
                        // activity, since there is no charge to pay.
                        ThrowableFormatter.buildDialog(throwable, AlipayActivity.this)
                                .setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                });
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
