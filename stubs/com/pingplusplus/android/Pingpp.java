// Stand-in for the Ping++ payment SDK (not served): payment always answers unpaid. createPayment opens the
// stand-in PaymentActivity, which returns the SDK's result extra "pay_result" as "fail".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class).putExtra("charge", charge),
                REQUEST_CODE_PAYMENT);
    }
}
