/*
 * Chains the rule download with RuleApplier.applyRules: the list from ApiClient is logged with its
 * size, then stored while its progress values reach the listener.
 */
package kh.android.dir.rules.sync;

import android.content.Context;

import app.android.dir.R;
import kh.android.dir.DirConfig;
import kh.android.dir.api.ApiClient;
import kh.android.dir.util.RuleApplier;

/**
 * Downloads the server's rules and stores the new ones, telling a SyncListener each step (log
 * codes 0 to 3), the progress and the end, on the main thread.
 */
public class SyncController {
    public interface SyncListener {
        void appendLog(CharSequence message, int color);

        void onSyncFinished(boolean success);

        void setProgress(int progress);
    }

    public static void start(SyncListener listener, Context context) {
        listener.setProgress(0);
        listener.appendLog(context.getString(R.string.source_sync_download, DirConfig.getServerUrl()), 0);
        ApiClient.getInstance().getRules()
                .flatMap(rules -> {
                    listener.appendLog(context.getString(R.string.source_sync_store, rules.size()), 1);
                    // Runs only after the whole list has arrived; the cast below requires every
                    // emission of applyRules to be an Integer.
                    return RuleApplier.applyRules(rules);
                })
                .subscribe(progress -> listener.setProgress((Integer) progress),
                        e -> {
                            // String.valueOf turns a null message into "null"; any error, whether
                            // in the download or in storing, ends the run as a failure.
                            listener.appendLog(String.valueOf(e.getMessage()), 3);
                            listener.onSyncFinished(false);
                        },
                        () -> listener.onSyncFinished(true));
    }
}
