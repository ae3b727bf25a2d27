/*
 * newInstance stores the variant in the arguments so it survives recreation, and onCreateDialog
 * reads it back each time. Variant 0 asks the server for a charge when OK is pressed and checks
 * the returned order number as a new order. Every other variant shows a field for an order number
 * and checks the typed text as an old order, which also sends the device UID.
 */
package kh.android.dir.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.databinding.DataBindingUtil;

import app.android.dir.R;
import kh.android.dir.api.ApiClient;
import kh.android.dir.databinding.FragmentActivateOrderBinding;
import kh.android.dir.ui.activities.PaymentSuccessHelper;
import kh.android.dir.util.ThrowableFormatter;

/**
 * Variant 0 asks the server for a new order and checks it; variant 1 checks an order the user
 * already has. The check (PaymentSuccessHelper) tells the result.
 */
public class PaymentDialogFragment extends AppCompatDialogFragment {
    private static final String KEY_VARIANT = "variant";

    public static PaymentDialogFragment newInstance(int variant) {
        PaymentDialogFragment fragment = new PaymentDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_VARIANT, variant);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The callbacks use the activity, not the fragment, because the dialog has already closed
        // by the time the server answers.
        Activity activity = requireActivity();
        // Both variants share this cancel button; it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setNegativeButton(android.R.string.cancel, null);
        // Only 0 picks the new-order branch; 1, or any other number, falls through to the
        // old-order one.
        if (requireArguments().getInt(KEY_VARIANT) == 0) {
            return builder.setTitle(R.string.pay_new_order).setMessage(R.string.pay_new_order_message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ApiClient.getInstance().requestCharge()
                            .subscribe(charge -> PaymentSuccessHelper.show(activity, charge.getOrderNo(), false),
                                    throwable -> ThrowableFormatter.buildDialog(throwable, activity)))
                    .create();
        }
        // Inflated with no parent and not attached, because the dialog adds the view itself
        // through setView.
        FragmentActivateOrderBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(),
                R.layout.fragment_activate_order, null, false);
        // The number is read when OK is pressed and passed on exactly as typed, even when it is
        // empty.
        return builder.setTitle(R.string.pay_old_order).setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        PaymentSuccessHelper.show(activity, binding.order.getText().toString(), true))
                .create();
    }
}
