/*
 * Shows how many rules are stored locally against how many the server reports, and lets the user
 * download and apply the server's rules. On open, checkRemoteCount fetches the remote count and
 * then loadLocalRules reads the local rules, after which refreshStatus sets the status text and
 * the update button. The update button fetches the rule list, and downloadRules applies it with
 * RuleApplier, moving a determinate progress bar. When applying finishes, the same count check
 * runs again. The two subscription fields hold the running streams, so onDestroy can cancel them
 * and onActivityResult can avoid starting a check while one is running.
 */
package kh.android.dir.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import kh.android.dir.R;
import kh.android.dir.api.ApiClient;
import kh.android.dir.util.RuleApplier;
import kh.android.dir.util.ThrowableFormatter;
import kh.android.dir.util.account.Session;
import kh.android.dir.data.init.SettingsInitializer;
import kh.android.dir.model.GitHubAccount;
import kh.android.dir.model.Rule;
import kh.android.dir.ui.dialogs.AuthFragment;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RuleUpdateActivity extends AppCompatActivity {
    TextView headerText;
    TextView statusText;
    MaterialProgressBar progressBar;
    Button updateButton;
    TextView thanksText;
    /**
     * Holds the rule fetch at first and then the apply stream, since downloadRules overwrites it.
     */
    private Subscription rulesSubscription;
    /**
     * Holds the remote count request at first and then the local load, since loadLocalRules
     * overwrites it.
     */
    private Subscription checkSubscription;

    /**
     * Stays null until the first local load completes; refreshStatus reads its size.
     */
    private List<Rule> rules;
    private int remoteRuleCount = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 is the one used when RuleCanaryActivity is started from the canary
            // button.
            case 0:
                // 从元规则更新界面直接返回
                if (resultCode == RESULT_OK) {
                    // Re-checks counts only when no fetch, apply or check is still running; a
                    // subscription that has finished counts as unsubscribed, so it does not block
                    // this.
                    if ((rulesSubscription == null || rulesSubscription.isUnsubscribed())
                            && (checkSubscription == null || checkSubscription.isUnsubscribed())) {
                        checkRemoteCount();
                    }
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_update);
        headerText = findViewById(R.id.header_text);
        statusText = findViewById(R.id.status_text);
        progressBar = findViewById(R.id.progress_bar);
        updateButton = findViewById(R.id.update_button);
        thanksText = findViewById(R.id.thanks_text);

        findViewById(R.id.canary_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 跳转元规则
                // Without a session, the sign-in dialog is shown first, and RuleCanaryActivity
                // opens only after onSignedIn; cancelling or dismissing the dialog does nothing.
                if (!Session.isLoggedIn()) {
                    // GitHub 未绑定
                    AuthFragment dialog = new AuthFragment();
                    dialog.setListener(new AuthFragment.Listener() {
                        @Override public void onStart() {}
                        @Override
                        public void onSignedIn(GitHubAccount accessToken) {
                            startActivityForResult(new Intent(RuleUpdateActivity.this, RuleCanaryActivity.class), 0);
                        }
                        @Override public void onCancel() {}
                        @Override public void onDismiss() {}
                    });
                    dialog.show(getSupportFragmentManager(), "Bind");
                } else {
                    // GitHub 已经绑定
                    startActivityForResult(new Intent(RuleUpdateActivity.this, RuleCanaryActivity.class), 0);
                }
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is indeterminate here because the fetch reports no progress;
                // downloadRules switches it to determinate.
                rulesSubscription = ApiClient.getInstance().getRules()
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                progressBar.setVisibility(View.VISIBLE);
                                updateButton.setEnabled(false);
                                statusText.setText(R.string.rule_updating);
                                progressBar.setIndeterminate(true);
                            }
                        })
                        .subscribe(new Action1<List<Rule>>() {
                            @Override
                            public void call(List<Rule> rules) {
                               downloadRules(rules);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // As after a failed apply: the status and the button come back, so
                                // the user can try again.
                                refreshStatus();
                                progressBar.setVisibility(View.GONE);
                                ThrowableFormatter.buildDialog(throwable, RuleUpdateActivity.this);
                            }
                        });
            }
        });
        progressBar.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts the count check, which keeps the update button disabled until both counts are
        // known.
        checkRemoteCount();

        // Falls back to an empty string when no RULE_THANK value is stored.
        thanksText.setText(SettingsInitializer.getString("RULE_THANK", ""));
    }

    @Override
    public void onDestroy() {
        if (rulesSubscription != null)
            rulesSubscription.unsubscribe();
        if (checkSubscription != null)
            checkSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no menu selection reaches the superclass.
        return true;
    }

    /**
     * 规则下载函数
     * @param rules 规则列表
     */
    private void downloadRules(List<Rule> rules) {
        // Assigns the apply stream to rulesSubscription, so onDestroy and onActivityResult see
        // this stream from here on.
        rulesSubscription = RuleApplier.applyRules(rules)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        progressBar.setVisibility(View.VISIBLE);
                        updateButton.setEnabled(false);
                        statusText.setText(R.string.rule_updating);
                        progressBar.setIndeterminate(false);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Re-reads both counts after a successful apply, so the status and button
                        // reflect the newly stored rules.
                        checkRemoteCount();
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Only Integer emissions move the bar; other emitted objects are ignored.
                        if (o instanceof Integer) {
                            // The two-argument setProgress, which animates the change, exists only
                            // from API 24 (N); older versions set the value directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                progressBar.setProgress((Integer) o, true);
                            } else {
                                progressBar.setProgress((Integer) o);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        refreshStatus();
                        progressBar.setVisibility(View.GONE);
                        ThrowableFormatter.buildDialog(throwable, RuleUpdateActivity.this);
                    }
                });
    }

    /**
     * 刷新界面文字状态
     */
    private void refreshStatus() {
        // The button is disabled when the counts match and enabled otherwise: with 12 local and 12
        // remote it is disabled, and with 10 local and 12 remote it is enabled. The status text
        // shows both numbers as strings.
        if (rules.size() == remoteRuleCount) {
            updateButton.setEnabled(false);
        } else updateButton.setEnabled(true);
        statusText.setText(getString(R.string.rule_update_status, String.valueOf(rules.size()), String.valueOf(remoteRuleCount)));
    }

    /**
     * 获取服务器规则数量
     */
    private void checkRemoteCount() {
        // Disables the button until the count arrives; if the request fails, the status shows the
        // error message and the button stays disabled.
        checkSubscription = ApiClient.getInstance().getRuleCount()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        updateButton.setEnabled(false);
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        // Stores the count before loadLocalRules, because refreshStatus compares
                        // the local rules against it.
                        remoteRuleCount = count;
                        loadLocalRules();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        statusText.setText(getString(R.string.rule_update_check_failed, throwable.getMessage()));
                    }
                });
    }

    /**
     * 加载本地规则
     */
    private void loadLocalRules() {
        // Emits no items, only completion; its purpose is to run the database read on a new thread
        // and deliver completion on the main thread, where refreshStatus touches views.
        checkSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                rules = DataSupport.findAll(Rule.class);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        updateButton.setEnabled(false);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshStatus();
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        statusText.setText(getString(R.string.rule_update_check_failed, throwable.getMessage()));
                    }
                });
    }
}
