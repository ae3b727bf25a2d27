/*
 * Installs a fresh WorkManagerImpl as the process-wide delegate. All of its executors run tasks on
 * the calling thread, so work runs synchronously wherever it is handed over, with no thread
 * switch. It must run before code calls WorkManager.getInstance, which is why it belongs in
 * @Before.
 */
package kh.android.dir;

import android.content.Context;
import android.util.Log;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import java.util.concurrent.Executor;

/**
 * Stand-in for androidx.work:work-testing's WorkManagerTestInitHelper (work-testing is not served
 * for 2.7.x): every executor runs inline, and the database is the in-memory "test database"
 * (which allows main-thread queries). Call from @Before; WorkManager.getInstance(ctx) then returns it.
 */
public final class TestWorkManager {
    private TestWorkManager() {}

    public static void init(Context ctx) {
        // A single inline executor backs the configuration's executors and the task executor's
        // main and background sides, so nothing ever hops threads.
        Executor sync = Runnable::run;
        Configuration cfg = new Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG).setExecutor(sync).setTaskExecutor(sync).build();
        SerialExecutor serial = new SerialExecutor(sync);
        TaskExecutor te = new TaskExecutor() {
            // Work meant for the main thread runs at once on the caller instead of going through a
            // Looper.
            @Override public void postToMainThread(Runnable r) { r.run(); }
            @Override public Executor getMainThreadExecutor() { return sync; }
            @Override public void executeOnBackgroundThread(Runnable r) { r.run(); }
            @Override public SerialExecutor getBackgroundExecutor() { return serial; }
        };
        // setDelegate replaces any earlier instance, so each init builds a new manager for the
        // test that calls it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(ctx.getApplicationContext(), cfg, te, true));
    }
}
