/*
 * Shows three payment choices: paying directly opens AlipayActivity, while the new-order and
 * old-order buttons open PaymentDialogFragment with argument 0 or 1. Every button is wired to this
 * activity's onClick, which switches on the view id.
 */
package kh.android.dir.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import kh.android.dir.R;
import kh.android.dir.util.DeviceInfo;
import kh.android.dir.ui.fragments.PaymentDialogFragment;

public class AlipayActivityNew extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = AlipayActivityNew.class.getSimpleName();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_direct:
                startActivity(new Intent(this, AlipayActivity.class));
                break;
            case R.id.pay_new_order:
                // The tags "New" and "Old" name each dialog in the fragment manager.
                PaymentDialogFragment.newInstance(0).show(getSupportFragmentManager(), "New");
                break;
            case R.id.pay_old_order:
                PaymentDialogFragment.newInstance(1).show(getSupportFragmentManager(), "Old");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_new);
        getSupportActionBar().hide();
        findViewById(R.id.pay_direct).setOnClickListener(this);
        findViewById(R.id.pay_new_order).setOnClickListener(this);
        findViewById(R.id.pay_old_order).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked in onStart rather than onCreate, so the restriction is tested again each time
        // the screen becomes visible.
        if (DeviceInfo.isRestricted()) {
            finish();
        }
    }
}
