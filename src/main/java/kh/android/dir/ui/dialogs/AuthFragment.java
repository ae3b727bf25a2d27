/*
 * The listener is not saved with the fragment, so setListener has to be called before the fragment
 * is created for onStart to be heard. Every failure path goes through onCancel and then a dismiss.
 * A failed sign-in therefore gives the listener onCancel followed by onDismiss, while a successful
 * one gives only onSignedIn. The signedIn flag is what separates the two outcomes when onDismiss
 * fires.
 */
package kh.android.dir.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.android.dir.R;
import kh.android.dir.api.ApiClient;
import kh.android.dir.model.GitHubAccount;
import kh.android.dir.ui.activities.GitHubOAuthActivity;
import kh.android.dir.util.ThrowableFormatter;
import kh.android.dir.util.account.Session;

/**
 * Signs in with GitHub: the OAuth page gives a code, the server turns it into the account, which
 * the session keeps. The dialog shows while that runs; the listener hears onDismiss only when it
 * closes without a sign-in.
 */
public class AuthFragment extends DialogFragment {
    public interface Listener {
        void onStart();

        void onCancel();

        void onDismiss();

        void onSignedIn(GitHubAccount account);
    }

    /**
     * Lets onActivityResult ignore results meant for other requests.
     */
    private static final int REQUEST_OAUTH = 1;
    private Listener listener;
    /**
     * Set before the dismiss that follows a sign-in, so the onDismiss that dismiss causes does not
     * reach the listener.
     */
    private boolean signedIn;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the fragment is being recreated while the OAuth page is already
        // open. Starting it again would open a second page and call onStart twice.
        if (savedInstanceState == null) {
            if (listener != null) listener.onStart();
            // Started from the fragment, not the activity, so the result comes back to this
            // fragment's onActivityResult.
            startActivityForResult(new Intent(getActivity(), GitHubOAuthActivity.class), REQUEST_OAUTH);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Pressing the cancel button dismisses the dialog without cancelling it, so the listener
        // hears only onDismiss; the back key cancels first, so onCancel comes before onDismiss.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.signing_in)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_OAUTH) return;
        // An aborted OAuth page, or a result with no data, is handled like a user cancel.
        if (resultCode != Activity.RESULT_OK || data == null) {
            onCancel(getDialog());
            // The result can arrive after the activity's state was saved, and a plain dismiss
            // would throw at that point.
            dismissAllowingStateLoss();
            return;
        }
        ApiClient.getInstance().signInGitHub(data.getStringExtra(GitHubOAuthActivity.EXTRA_CODE))
                .subscribe(account -> {
                    Session.setAccount(account);
                    // Must come before dismissAllowingStateLoss, which triggers onDismiss.
                    signedIn = true;
                    if (listener != null) listener.onSignedIn(account);
                    dismissAllowingStateLoss();
                }, throwable -> {
                    // The toast shows the full stack trace text, then the failure follows the same
                    // path as a cancel.
                    Toast.makeText(requireContext(), ThrowableFormatter.format(throwable), Toast.LENGTH_LONG).show();
                    onCancel(getDialog());
                    dismissAllowingStateLoss();
                });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onCancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null && !signedIn) listener.onDismiss();
    }
}
