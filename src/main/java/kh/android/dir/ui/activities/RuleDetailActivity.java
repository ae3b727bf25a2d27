/*
 * Shows the details of one Rule passed in the launching Intent and lets a signed-in user vote on
 * it. onCreate binds the views and calls loadDirectoryInfo, which measures the rule's directory on
 * an IO thread and stores the results in shared fields. Only when that work completes does it call
 * showRuleInfo to render those fields and start loadAuthor and loadVoteStats. Results from
 * loadVoteStats and vote both pass through updateVoteStats, which also stores voteStats so that
 * onVoteClicked can decide whether a press sets or clears a vote. Each request is kept as a
 * Subscription and cancelled in onDestroy, and back closes a visible help prompt before it closes
 * the screen.
 */
package kh.android.dir.ui.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import kh.android.dir.R;
import kh.android.dir.api.ApiClient;
import kh.android.dir.util.Logger;
import kh.android.dir.util.FormatterUtils;
import kh.android.dir.util.SupportUtils;
import kh.android.dir.util.ThrowableFormatter;
import kh.android.dir.util.Utils;
import kh.android.dir.util.account.Session;
import kh.android.dir.model.GitHubAccount;
import kh.android.dir.model.Rule;
import kh.android.dir.model.RuleAuthor;
import kh.android.dir.model.VoteStats;
import kh.android.dir.ui.dialogs.AuthFragment;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 规则详情界面
 */
public class RuleDetailActivity extends AppCompatActivity {

    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG = RuleDetailActivity.class.getSimpleName();

    /**
     * Intent key for the Parcelable Rule; onCreate finishes at once when the extra is absent.
     */
    public static final String EXTRA_RULE = RuleDetailActivity.class.getName() + ".EXTRA_RULE";

    /* 基本ViewHolders */
    TextView baseDirText, packageText;
    TextView modeText;

    /* 目录大小相关 */
    CardView sizeCard;
    TextView sizeText;
    MaterialProgressBar sizeProgress;

    /* 作者相关 */
    TextView authorNameText, emailText;
    RelativeLayout authorRow, authorContainer;
    AppCompatImageView avatarView;

    MaterialProgressBar authorProgress, voteProgress;

    /* 投票相关 */
    TextView voteCountText;
    CardView voteCard;
    LinearLayout voteContainer;
    AppCompatImageButton upButton, downButton;
    AppCompatImageView helpButton;

    /* 其它 */
    LinearLayout contentLayout;
    RelativeLayout unusedLayout, loadingContainer;
    TextView titleText;

    /* 帮助提示 */
    private MaterialTapTargetPrompt helpPrompt;

    private Rule rule;
    private RuleAuthor author;

    /**
     * These fields are written on the IO thread by loadDirectoryInfo and read on the main thread
     * by showRuleInfo, which runs only after that work completes.
     */
    private boolean dirExists = false, isDirectory = false;
    private long dirSize;
    private int usagePercent;
    private long totalSpace, freeSpace;

    /* 订阅 */
    private Subscription loadingSubscription, authorSubscription, statsSubscription, voteSubscription;

    /**
     * Latest stats from the server; null until loadVoteStats or vote succeeds, and onVoteClicked
     * ignores presses while it is null.
     */
    private VoteStats voteStats;

    /**
     * 切换视图
     *
     * @param visibleView   为 true 时显示的视图
     * @param invisibleView 为 true 时隐藏的视图
     * @param fadein        true 时显示 visibleView，否则显示 invisibleView
     */
    private void toggleViews(final View visibleView, final View invisibleView, final boolean fadein) {
        // Callers pass a progress view as visibleView, so true shows the spinner in place of the
        // content and false brings the content back.
        if (fadein) {
            invisibleView.setVisibility(View.GONE);
            visibleView.setVisibility(View.VISIBLE);
        } else {
            invisibleView.setVisibility(View.VISIBLE);
            visibleView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新投票统计信息
     */
    private void updateVoteStats(VoteStats stats) {
        Logger.d(TAG, stats.toString());
        voteStats = stats;
        voteCountText.setText(String.valueOf(stats.getTotalNumber()));

        int color_normal = ContextCompat.getColor(this, R.color.vote_neutral),
                color_positive = ContextCompat.getColor(this, R.color.vote_positive),
                color_negative = ContextCompat.getColor(this, R.color.vote_negative);
        // The colour follows the sign of the total: 5 is shown as positive, -2 as negative and 0
        // as neutral.
        if (stats.getTotalNumber() == 0) {
            voteCountText.setTextColor(color_normal);
        } else if (stats.getTotalNumber() > 0) {
            voteCountText.setTextColor(color_positive);
        } else {
            voteCountText.setTextColor(color_negative);
        }

        // Fresh wrapped drawables are loaded on each call and tinted below, so the arrows reflect
        // only the current vote and no earlier tint.
        Drawable upArrow = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.vote_up));
        Drawable downArrow = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.vote_down));

        // The arrow for the user's own vote is highlighted; a vote value outside the three
        // constants leaves both arrows untinted.
        switch (stats.getVote()) {
            case VoteStats.VOTE_NONE:
                DrawableCompat.setTint(upArrow, color_normal);
                DrawableCompat.setTint(downArrow, color_normal);
                break;
            case VoteStats.VOTE_UP:
                DrawableCompat.setTint(upArrow, color_positive);
                DrawableCompat.setTint(downArrow, color_normal);
                break;
            case VoteStats.VOTE_DOWN:
                DrawableCompat.setTint(upArrow, color_normal);
                DrawableCompat.setTint(downArrow, color_negative);
                break;
        }

        downButton.setImageDrawable(downArrow);
        upButton.setImageDrawable(upArrow);
    }

    /**
     * 获取运行模式位置
     *
     * @param mode 运行模式ID
     * @return 位置
     */
    private int toModeIndex(int mode) {
        // Stays -1 for any mode outside 1 to 6, and showRuleInfo then shows the unknown string
        // instead of indexing mode_entries.
        int k = -1;
        // The mapping is not in order, because modes 2 and 3 swap places: mode 3 gives position 1
        // in mode_entries and mode 2 gives position 2, while 1, 4, 5 and 6 map to 0, 3, 4 and 5.
        switch (mode) {
            case 1:
                k = 0;
                break;
            case 2:
                k = 2;
                break;
            case 3:
                k = 1;
                break;
            case 4:
                k = 3;
                break;
            case 5:
                k = 4;
                break;
            case 6:
                k = 5;
                break;
        }
        return k;
    }

    /**
     * 投票
     *
     * @param vote 类型
     */
    private void vote(int vote) {
        //已登录账号
        GitHubAccount account = Session.getAccount();
        // A vote needs an account id, so nothing is sent without a signed-in account.
        if (account != null) {
            // An earlier vote request is not cancelled here; onVoteClicked calls this only when no
            // vote request is still running. The vote constant is sent as a string.
            voteSubscription = ApiClient.getInstance().vote(rule.getNonFormatBaseDir(), account.getId(), String.valueOf(vote))
                    .subscribe(new Action1<VoteStats>() {
                        @Override
                        public void call(VoteStats stats) {
                            // The server replies with fresh stats, which replace voteStats and
                            // redraw the count and the arrows.
                            updateVoteStats(stats);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.e(TAG, "do vote", throwable);
                            // Vote failures show only a short snackbar, and the previous stats
                            // stay on screen.
                            ThrowableFormatter.attach(Snackbar.make(voteContainer, R.string.load_failed, Snackbar.LENGTH_SHORT), throwable).show();
                        }
                    });
        }
    }

    /**
     * 加载目录大小的异步显示
     */
    private void loadDirectoryInfo() {
        loadingSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onStart();
                try {
                    // When the directory does not exist, the size and storage figures are skipped
                    // and keep their previous values, and showRuleInfo hides the size card.
                    File dir = new File(rule.getDir());
                    dirExists = dir.exists();
                    if (dirExists) {
                        dirSize = Utils.FileUtil.getSize(dir);
                        // Storage totals are taken from the external storage root, not from the
                        // rule's own directory.
                        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                        long blockSize = stat.getBlockSize();
                        // blockSize is a long, so the products are computed in long arithmetic:
                        // 4096 bytes times 2,000,000 blocks gives 8,192,000,000, which is beyond
                        // the int range.
                        totalSpace = blockSize * stat.getBlockCount();
                        freeSpace = blockSize * stat.getFreeBlocks();
                        // Share of the total storage used by the directory; it is later shown both
                        // as text and as the progress bar value.
                        usagePercent = Utils.MathUtil.percent(dirSize, totalSpace);
                    }
                    isDirectory = dir.isDirectory();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The subscription happens from onCreate, so the loading view replaces the
                        // content immediately.
                        toggleViews(loadingContainer, contentLayout, true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        toggleViews(loadingContainer, contentLayout, false);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // The author and vote requests start only after the directory fields are
                        // filled, so showRuleInfo reads finished values.
                        showRuleInfo();
                        loadAuthor();
                        loadVoteStats();
                    }
                })
                .subscribe(new Action1<Object>() {
                    // The source emits no items, so only termination matters and this handler
                    // stays empty.
                    @Override
                    public void call(Object o) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(TAG, "onError", throwable);
                        // An indefinite snackbar is used because nothing else on the screen
                        // reports that the directory load failed.
                        ThrowableFormatter.attach(Snackbar.make(loadingContainer, R.string.load_failed, Snackbar.LENGTH_INDEFINITE), throwable).show();
                    }
                });
    }

    /**
     * 拉取作者
     */
    private void loadAuthor() {
        // The author lookup is keyed by the unformatted base directory, as are both vote calls.
        authorSubscription = ApiClient.getInstance().getRuleAuthor(rule.getNonFormatBaseDir())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        toggleViews(authorProgress, authorContainer, true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        toggleViews(authorProgress, authorContainer, false);
                    }
                })
                .subscribe(new Action1<RuleAuthor>() {
                    @Override
                    public void call(RuleAuthor author) {
                        RuleDetailActivity.this.author = author;
                        // The username is HTML-escaped because the string goes through
                        // Html.fromHtml; a null author shows the unknown string instead.
                        authorNameText.setText(Html.fromHtml(getString(R.string.rule_author,
                                TextUtils.htmlEncode(author == null ? getString(R.string.unknown) : author.getUsername()))));
                        // With no author there is no address to mail, so the email line is hidden
                        // and the row no longer calls sendEmail.
                        if (author == null) {
                            emailText.setVisibility(View.GONE);
                            authorRow.setOnClickListener(null);
                            authorRow.setClickable(false);
                        } else {
                            emailText.setText(author.getEmail());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(TAG, "onError", throwable);
                        // A failed lookup hides the whole author row instead of showing an error.
                        authorRow.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 显示基本信息
     */
    private void showRuleInfo() {
        if (rule.isCanary()) {
            // Canary rules build their title through a chained call with the title and the "
            // CANARY " text; other rules show the plain title.
            titleText.setText(new com.a.a.a.a_2.a_3().a(rule.getTitle())
                    .b(" CANARY ")
                    .a().a());
        } else {
            titleText.setText(rule.getTitle());
        }

        baseDirText.setText(Html.fromHtml(getString(R.string.rule_base_dir, rule.getBaseDir())));

        int modeIndex = toModeIndex(rule.getMode());

        // Checking for -1 keeps an unknown mode from indexing outside the mode_entries array.
        String modeName = modeIndex == -1 ? getString(R.string.unknown) : getResources().getStringArray(R.array.mode_entries)[modeIndex];
        modeText.setText(Html.fromHtml(getString(R.string.rule_mode, modeName)));

        // The package line shows the installed app's label, falls back to the raw package name,
        // and shows unknown when no package is set.
        if (rule.getPkg() != null && !rule.getPkg().isEmpty()) {

            String appName;
            if (Utils.PackageUtil.isInstalled(this, rule.getPkg())) {
                //获取应用的显示名称
                try {
                    appName = String.valueOf(getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(rule.getPkg(), 0)));
                } catch (Exception e) {
                    // If the label lookup throws after the install check, the package name is
                    // shown instead.
                    Logger.e(TAG, "get app name", e);
                    appName = rule.getPkg();
                }
            } else {
                appName = rule.getPkg();
            }

            packageText.setText(Html.fromHtml(String.format(getString(R.string.rule_package), TextUtils.htmlEncode(appName))));

        } else {
            packageText.setText(Html.fromHtml(String.format(getString(R.string.rule_package), TextUtils.htmlEncode(getString(R.string.unknown)))));
        }

        // The size card appears only when the directory existed at load time, and usagePercent
        // drives both the text and the progress bar.
        if (dirExists) {
            sizeCard.setVisibility(View.VISIBLE);
            sizeText.setText(Html.fromHtml(getString(R.string.rule_size, FormatterUtils.formatFileSize(dirSize), String.valueOf(usagePercent) + "%")));
            sizeProgress.setProgress(usagePercent);
        } else {
            sizeCard.setVisibility(View.GONE);
        }
    }

    /**
     * 拉取投票统计数据
     */
    private void loadVoteStats() {
        GitHubAccount account = Session.getAccount();
        if (account != null) {
            Logger.d(TAG, account.toString());
        }

        // When nobody is signed in, -1 is sent as the account id so the stats still load without a
        // personal vote.
        statsSubscription = ApiClient.getInstance().getVoteStats(rule.getNonFormatBaseDir(), account == null ? -1 : account.getId())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        toggleViews(voteProgress, voteContainer, true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        toggleViews(voteProgress, voteContainer, false);
                    }
                })
                .subscribe(new Action1<VoteStats>() {
                    @Override
                    public void call(VoteStats stats) {
                        updateVoteStats(stats);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(TAG, "onError", throwable);
                        throwable.printStackTrace();
                        // A failure hides the vote controls entirely, so no vote can be attempted
                        // without stats.
                        voteContainer.setVisibility(View.GONE);
                    }
                });
    }

    public void sendEmail() {
        // author is set only by a successful loadAuthor; before that, tapping the row does
        // nothing.
        if (author != null) {
            // Opens a mailto link to the author with a subject that names this rule.
            SupportUtils.IntentLauncher.start(this, new Intent(
                            Intent.ACTION_VIEW, Uri.parse("mailto:" + author.getEmail()))
                            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.rule_feedback_subject, rule.getTitle())),
                    true);
        }
    }

    public void showHelpPrompt() {
        // The prompt is kept in helpPrompt so that onBackPressed can close it.
        helpPrompt = new MaterialTapTargetPrompt.Builder(this).setTarget(helpButton)
                .setPrimaryText(R.string.vote)
                .setSecondaryText(R.string.vote_help)
                .setFocalRadius(100f)
                .setAutoDismiss(true)
                .setAutoFinish(true)
                .setCaptureTouchEventOnFocal(true)
                .setBackgroundColour(ContextCompat.getColor(this, R.color.prompt_background))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        // Clearing the field when the prompt closes by itself keeps onBackPressed
                        // from dismissing a prompt that is already gone.
                        if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                            helpPrompt = null;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // A visible help prompt takes the first back press, and only the next press leaves the
        // screen.
        if (helpPrompt != null) {
            helpPrompt.dismiss();
            helpPrompt = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing and returning before setContentView means no view is looked up and no load
        // starts for a missing rule.
        rule = getIntent().getParcelableExtra(EXTRA_RULE);
        if (rule == null) {
            Logger.w(TAG, "missing rule param");
            finish();
            return;
        }
        setContentView(R.layout.activity_rule_detail);
        baseDirText = findViewById(R.id.base_dir_text);
        packageText = findViewById(R.id.package_text);
        unusedLayout = findViewById(R.id.unused_layout);
        authorNameText = findViewById(R.id.author_name_text);
        authorRow = findViewById(R.id.author_row);
        loadingContainer = findViewById(R.id.loading_container);
        titleText = findViewById(R.id.title_text);
        sizeText = findViewById(R.id.size_text);
        sizeCard = findViewById(R.id.size_card);
        sizeProgress = findViewById(R.id.size_progress);
        contentLayout = findViewById(R.id.content_layout);
        authorProgress = findViewById(R.id.author_progress);
        avatarView = findViewById(R.id.avatar);
        emailText = findViewById(R.id.email_text);
        modeText = findViewById(R.id.mode_text);
        upButton = findViewById(R.id.up_button);
        voteCountText = findViewById(R.id.vote_count);
        downButton = findViewById(R.id.down_button);
        voteProgress = findViewById(R.id.vote_progress);
        voteCard = findViewById(R.id.vote_card);
        voteContainer = findViewById(R.id.vote_container);
        authorContainer = findViewById(R.id.author_container);
        helpButton = findViewById(R.id.help_button);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpPrompt();
            }
        });
        authorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        downButton.setOnClickListener(voteClickListener);
        upButton.setOnClickListener(voteClickListener);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.rule_details);
        // Starts the chain that later fills the rule info, the author and the votes.
        loadDirectoryInfo();
    }

    @Override
    public void onDestroy() {
        // Cancels every request that is still running so none of them updates views after
        // destruction.
        if (loadingSubscription != null && !loadingSubscription.isUnsubscribed()) {
            loadingSubscription.unsubscribe();
        }
        if (authorSubscription != null && !authorSubscription.isUnsubscribed()) {
            authorSubscription.unsubscribe();
        }
        if (statsSubscription != null && !statsSubscription.isUnsubscribed()) {
            statsSubscription.unsubscribe();
        }
        if (voteSubscription != null && !voteSubscription.isUnsubscribed()) {
            voteSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up button goes through onBackPressed, so it also closes an open help prompt first.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * This field is initialized when the object is constructed, so it is already set when onCreate
     * attaches it to both arrows, even though it is declared further down.
     */
    private View.OnClickListener voteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVoteClicked(v);
        }
    };

    public void onVoteClicked(View v) {
        Logger.d(TAG, "onVoteClicked");
        // Without a session the press opens sign-in instead of voting; cancelling or signing in
        // reloads the stats, so after sign-in the user's own vote appears.
        if (!Session.isLoggedIn()) {
            //未登录
            Logger.d(TAG, "Start Auth");
            AuthFragment bindDialog = new AuthFragment();
            bindDialog.setListener(new AuthFragment.Listener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCancel() {
                    loadVoteStats();
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onSignedIn(GitHubAccount account) {
                    loadVoteStats();
                }
            });
            bindDialog.show(getSupportFragmentManager(), "BindGoogle");
        } else if ((voteSubscription == null || voteSubscription.isUnsubscribed()) && voteStats != null) {
            //已登录
            switch (v.getId()) {
                // Votes are sent only when stats are loaded and no vote request is running; in
                // RxJava a request that has finished reports itself as unsubscribed.
                case R.id.up_button:
                    // Pressing the arrow of the current vote clears it: up while voted up sends
                    // VOTE_NONE, and up while voted down or not voted sends VOTE_UP.
                    if (voteStats.getVote() == VoteStats.VOTE_UP) {
                        vote(VoteStats.VOTE_NONE);
                    } else {
                        vote(VoteStats.VOTE_UP);
                    }
                    break;
                case R.id.down_button:
                    // Down follows the same toggle: down while voted down clears the vote,
                    // otherwise it sends VOTE_DOWN.
                    if (voteStats.getVote() == VoteStats.VOTE_DOWN) {
                        vote(VoteStats.VOTE_NONE);
                    } else {
                        vote(VoteStats.VOTE_DOWN);
                    }
                    break;
            }
        }
    }
}
