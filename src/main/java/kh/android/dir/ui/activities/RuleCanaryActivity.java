/*
 * Shows the signed-in account's canary enrollment state and lets the user join or leave it.
 * onCreate calls loadStatus directly when a session exists; otherwise it first shows AuthFragment
 * and finishes the screen if that dialog is cancelled or dismissed. loadStatus fetches a
 * CanaryStatus, keeps it in canaryStatus and renders it through updateStatus, which sets the
 * status text and whether the action button is enabled. onClick reads that stored status,
 * confirms, sends the opposite join state, then returns RESULT_OK and finishes on success. Both
 * requests are held as subscriptions so a repeat call or onDestroy can cancel them.
 */
package kh.android.dir.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import kh.android.dir.R;
import kh.android.dir.api.ApiClient;
import kh.android.dir.util.ErrorReporter;
import kh.android.dir.util.ThrowableFormatter;
import kh.android.dir.util.account.Session;
import kh.android.dir.model.CanaryStatus;
import kh.android.dir.model.GitHubAccount;
import kh.android.dir.ui.dialogs.AuthFragment;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class RuleCanaryActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView nameText;
    private TextView statusText;
    private Button actionButton;

    /**
     * Request for the current status; each loadStatus call cancels the old one before replacing
     * it.
     */
    private Subscription accountSubscription;
    /**
     * Request that changes membership; only one runs at a time, because a running one is cancelled
     * before a new one starts.
     */
    private Subscription voteSubscription;

    /**
     * Last status returned by either request; it stays null until the first load succeeds, which
     * keeps onClick inert until then.
     */
    private CanaryStatus canaryStatus;

    /**
     * Sets the status text and button from the numeric status: 0 offers an enabled join, 1 and 2
     * show a denied message with a disabled join, and 3 offers an enabled leave. Any other value
     * leaves the views untouched, so the button stays disabled from the start of the request.
     */
    private void updateStatus(final CanaryStatus status) {
        if (status.getStatus() == 0) {
            statusText.setText(getString(R.string.canary_status, getString(R.string.canary_open)));
            actionButton.setText(R.string.canary_join);
            actionButton.setEnabled(true);
        } else if (status.getStatus() == 2) {
            // Status 2 fills the denied text with the canary_full string instead of a reason from
            // the server.
            statusText.setText(getString(R.string.canary_status, getString(R.string.canary_denied, getString(R.string.canary_full))));
            actionButton.setText(R.string.canary_join);
            actionButton.setEnabled(false);
        } else if (status.getStatus() == 1) {
            // Status 1 uses the server's reason when there is one; a blank reason fills the denied
            // text with an empty string.
            if (ErrorReporter.isBlank(status.getReason())) {
                statusText.setText(getString(R.string.canary_status, getString(R.string.canary_denied, "")));
            } else {
                statusText.setText(getString(R.string.canary_status, getString(R.string.canary_denied, status.getReason())));
            }
            actionButton.setText(R.string.canary_join);
            actionButton.setEnabled(false);
        } else if (status.getStatus() == 3) {
            statusText.setText(getString(R.string.canary_status, getString(R.string.canary_joined)));
            actionButton.setText(R.string.canary_leave);
            actionButton.setEnabled(true);
        }
    }

    /**
     * Nothing happens without an account, so the screen keeps its empty texts when no session
     * exists.
     */
    private void loadStatus() {
        // Cancels an earlier load so that its late result cannot overwrite a newer one.
        if (accountSubscription != null && !accountSubscription.isUnsubscribed()) {
            accountSubscription.unsubscribe();
        }
        GitHubAccount account = Session.getAccount();
        if (account != null) {
            nameText.setText(account.getName());
            accountSubscription = ApiClient.getInstance().getCanaryStatus()
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // A cleared text and a disabled button mark the request as in flight;
                            // updateStatus re-enables the button only for statuses that allow an
                            // action.
                            statusText.setText(null);
                            actionButton.setEnabled(false);
                        }
                    })
                    .subscribe(new Action1<CanaryStatus>() {
                        @Override
                        public void call(CanaryStatus status) {
                            canaryStatus = status;
                            updateStatus(status);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the button stays disabled, so no join or leave can be
                            // sent without a known status.
                            throwable.printStackTrace();
                            statusText.setText(ThrowableFormatter.format(throwable));
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canary_action:
                // Both checks keep the dialog from opening before a status is known or while a
                // request is running, because both requests disable the button when they are
                // subscribed.
                if (canaryStatus != null && actionButton.isEnabled()) {
                    new AlertDialog.Builder(RuleCanaryActivity.this)
                            .setTitle(canaryStatus.isJoin() ? R.string.canary_leave_confirm : R.string.canary_join_confirm)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (voteSubscription != null && !voteSubscription.isUnsubscribed()) {
                                        voteSubscription.unsubscribe();
                                    }
                                    // Sends the inverse of the current membership: when isJoin is
                                    // true it sends false to leave, otherwise it sends true to
                                    // join.
                                    voteSubscription = ApiClient.getInstance().setCanaryJoin(!canaryStatus.isJoin())
                                            .doOnSubscribe(new Action0() {
                                                @Override
                                                public void call() {
                                                    statusText.setText(null);
                                                    actionButton.setEnabled(false);
                                                }
                                            })
                                            .subscribe(new Action1<CanaryStatus>() {
                                                @Override
                                                public void call(CanaryStatus status) {
                                                    canaryStatus = status;
                                                    updateStatus(status);
                                                    // A successful change ends the screen with RESULT_OK
                                                    // so the caller learns that the membership changed.
                                                    setResult(Activity.RESULT_OK);
                                                    finish();
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    // Re-enabling the button lets the user retry with
                                                    // the same stored status.
                                                    actionButton.setEnabled(true);
                                                    ThrowableFormatter.buildDialog(throwable, RuleCanaryActivity.this);
                                                }
                                            });
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_canary);

        nameText = findViewById(R.id.name_text);
        statusText = findViewById(R.id.canary_status);
        actionButton = findViewById(R.id.canary_action);
        actionButton.setOnClickListener(this);

        // The status cannot be fetched without a session, so sign-in comes first; cancelling or
        // dismissing the dialog closes this screen.
        if (Session.isLoggedIn()) {
            loadStatus();
        } else {
            AuthFragment bindDialog = new AuthFragment();
            bindDialog.setListener(new AuthFragment.Listener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onDismiss() {
                    finish();
                }

                @Override
                public void onSignedIn(GitHubAccount account) {
                    // After sign-in the session holds the account that loadStatus needs.
                    loadStatus();
                }
            });
            bindDialog.show(getSupportFragmentManager(), "Bind");
        }
    }

    @Override
    public void onDestroy() {
        // Cancels both requests so that no callback touches the views after the activity is
        // destroyed.
        if (accountSubscription != null && !accountSubscription.isUnsubscribed()) {
            accountSubscription.unsubscribe();
        }
        if (voteSubscription != null && !voteSubscription.isUnsubscribed()) {
            voteSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
