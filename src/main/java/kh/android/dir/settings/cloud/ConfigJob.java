/*
 * Background worker that downloads the remote configuration, stores it and notifies listeners.
 * doWork fetches a map from ConfigApi, writes it into SettingsStore, makes a reflective static
 * call, then sends the config-update broadcast that CloudSettings instances listen for. An
 * IOException before the broadcast makes WorkManager retry the job later instead of reporting
 * success.
 */
package kh.android.dir.settings.cloud;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jaeger.library.StatusBarUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import kh.android.dir.util.Logger;

public class ConfigJob extends Worker {
    
    private static final String TAG = "ConfigJob";
    
    public ConfigJob(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }
    
    @NonNull
    @Override
    public Result doWork() {
        Logger.info(TAG, "start");
        try {
            Map<String, Object> inMap = ConfigApi.INSTANCE.fetchConfig();
            Logger.debug(TAG, "> response");
            Logger.info(TAG, "Put settings");
            // Values are stored before the broadcast so listeners that call getValue on receipt
            // read the new values.
            SettingsStore.putAll(inMap);
            
            // Reflective call; any failure is reported on a background thread
            try {
                // An empty type array selects the no-argument overload; invoking with a null
                // target works only because the method is static, and setAccessible allows it even
                // if not public.
                Class[] typeArgs = new Class[0];
                Method method = StatusBarUtil.class.getDeclaredMethod("setStatusBarShown", typeArgs);
                method.setAccessible(true);
                method.invoke(null);
            } catch (final Throwable error) {
                // The error is captured for the lambda and logged on a new thread that doWork does
                // not wait for, so the job continues straight to the broadcast.
                new Thread(() -> Answers.getInstance().logCustom(new CustomEvent("RefreshSettings")
                        .putCustomAttribute("EMsg", error.getMessage())
                        .putCustomAttribute("Arg2", error.getClass().getSimpleName())
                )).start();
            }
            
            Logger.debug(TAG, "Sending broadcast");
            CloudSettings.sendUpdateBroadcast(LocalBroadcastManager.getInstance(getApplicationContext()));
            
            return Result.success();
        } catch (IOException e) {
            Logger.error(TAG, "IOException", e);
            // Only IOException leads to a retry; other exception types are not caught here.
            return Result.retry();
        }
    }
}
