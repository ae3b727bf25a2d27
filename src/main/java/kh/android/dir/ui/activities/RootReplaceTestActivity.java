/*
 * Diagnostic screen that checks whether root chattr commands work on this device, logging each
 * step. startTest builds an Observable that, on an io thread, prints device build fields, removes
 * any old test file (falling back to a root chattr removal), creates a fresh one, then runs a
 * chattr add and a chattr remove command, emitting each command and its result as a log line.
 * Lines arrive on the main thread and are appended to logView; the first failure ends the run
 * through onError. Unsubscribing, whether after completion, error, stopTest or onDestroy, runs a
 * clean-up that deletes the test file and resets the buttons.
 */
package kh.android.dir.ui.activities;

import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import kh.android.dir.DirApplicationLike;
import kh.android.dir.R;
import kh.android.dir.util.CommandBuilder;
import kh.android.dir.util.ShellUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RootReplaceTestActivity extends AppCompatActivity {
    /**
     * Path of the file every step creates, changes and deletes.
     */
    private static final String TEST_FILE_PATH = DirApplicationLike.getDirPrefix() + "/dir.test";

    TextView logView;
    Button startButton;
    Button stopButton;
    LinearLayout logContainer;

    /**
     * Holds the current run; startTest replaces it and stopTest cancels it, so at most one run is
     * active.
     */
    private Subscription subscription;

    private void appendLog(CharSequence msg, boolean appendNewLine) {
        logView.append(msg);
        if (appendNewLine) {
            logView.append("\n");
        }
    }

    /**
     * Does nothing when no run exists or it already ended; otherwise unsubscribing triggers the
     * doOnUnsubscribe clean-up.
     */
    public void stopTest() {
        if (subscription == null || subscription.isUnsubscribed()) {
            return;
        }
        subscription.unsubscribe();
    }

    public void startTest() {
        // Cancels any earlier run first, so its clean-up finishes before a new run touches the
        // same file.
        stopTest();

        final File testFile = new File(TEST_FILE_PATH);
        subscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext("==========");
                subscriber.onNext("DEVICE: " + Build.DEVICE);
                subscriber.onNext("FINGERPRINT: " + Build.FINGERPRINT);
                subscriber.onNext("SDK_INT: " + Build.VERSION.SDK_INT);
                subscriber.onNext("RELEASE: " + Build.VERSION.RELEASE);
                subscriber.onNext("DISPLAY: " + Build.DISPLAY);
                subscriber.onNext("PRODUCT: " + Build.PRODUCT);
                subscriber.onNext("==========");
                subscriber.onNext("> Init");
                subscriber.onNext("new File() -> " + testFile);
                boolean exists = testFile.exists();
                subscriber.onNext("exits() -> " + exists);
                // An existing file is deleted first so createNewFile below can return true; if the
                // plain delete fails, the root chattr removal is run and delete is retried once,
                // and either failing ends the run.
                if (exists) {
                    boolean deleted = testFile.delete();
                    subscriber.onNext("delete() -> " + deleted);
                    if (!deleted) {
                        subscriber.onNext("Unable delete using non-root api, try use chattr at first.");
                        String startCommand = CommandBuilder.buildChattr(false, 0, testFile);

                        subscriber.onNext(startCommand);
                        ShellUtils.Result result =
                                ShellUtils.execute(startCommand, true, true);
                        subscriber.onNext("result:" + result.exitCode + ";ERR:"
                                + result.errorMsg + ";MSG:" + result.successMsg);
                        if (!result.isSuccess()) {
                            subscriber.onError(new IOException("Remove exit value not zero"));
                            return;
                        }
                        deleted = testFile.delete();
                        subscriber.onNext("delete() -> " + deleted);
                        if (!deleted) {
                            subscriber.onError(new IOException("Unable to delete exits test file"));
                            return;
                        }
                    }
                }
                try {
                    boolean created = testFile.createNewFile();
                    subscriber.onNext("createNewFile() -> " + created);
                    // createNewFile returns false when the file already exists, which the deletion
                    // step above should have ruled out.
                    if (!created) {
                        subscriber.onError(new IOException("Unable to create test file"));
                        return;
                    }

                    subscriber.onNext("==========");
                    subscriber.onNext("> Add");
                    // Add step uses buildChattr with true; the Remove step below passes false.
                    // Each command runs through ShellUtils.execute and a failed result ends the
                    // run before later steps.
                    String startCommand =
                            CommandBuilder.buildChattr(true, 0, testFile);
                    subscriber.onNext(startCommand);
                    ShellUtils.Result result =
                            ShellUtils.execute(startCommand, true, true);
                    subscriber.onNext("result:" + result.exitCode + ";ERR:"
                            + result.errorMsg + ";MSG:" + result.successMsg);
                    if (!result.isSuccess()) {
                        subscriber.onError(new IOException("Add exit value not zero"));
                        return;
                    }

                    subscriber.onNext("==========");
                    subscriber.onNext("> Remove");
                    startCommand = CommandBuilder.buildChattr(false, 0, testFile);
                    subscriber.onNext(startCommand);
                    result = ShellUtils.execute(startCommand, true, true);
                    subscriber.onNext("result:" + result.exitCode + ";ERR:"
                            + result.errorMsg + ";MSG:" + result.successMsg);
                    if (!result.isSuccess()) {
                        subscriber.onError(new IOException("Remove exit value not zero"));
                        return;
                    }

                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the run starts: clears the previous log and allows only Stop.
                        logView.setText("");
                        startButton.setEnabled(false);
                        stopButton.setEnabled(true);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs once the run is unsubscribed, after completion, an error or
                        // stopTest. If the test file cannot be deleted it logs an error and
                        // returns before the buttons are reset, leaving Start disabled.
                        appendLog("==========", true);
                        appendLog("> Clean Up", true);
                        boolean deleted = testFile.delete();
                        appendLog("delete() -> " + deleted, true);
                        if (!deleted) {
                            appendLog("E> Unable to delete test file", true);
                            return;
                        }
                        startButton.setEnabled(true);
                        stopButton.setEnabled(false);
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        appendLog(s, true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        appendLog("E>" + throwable.getMessage(), true);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // A blank line separates the steps from the done message.
                        appendLog("", true);
                        appendLog(getString(R.string.root_test_done), true);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root_replace_log);
        logView = findViewById(android.R.id.text1);
        startButton = findViewById(R.id.start_button);
        stopButton = findViewById(R.id.stop_button);
        logContainer = findViewById(R.id.log_container);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTest();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTest();
            }
        });
        // Stop stays disabled until a run starts.
        stopButton.setEnabled(false);
        // Lets the log text view scroll as lines are appended.
        logView.setMovementMethod(new ScrollingMovementMethod());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Cancels a running test so the background steps stop and the clean-up deletes the test
        // file.
        stopTest();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
