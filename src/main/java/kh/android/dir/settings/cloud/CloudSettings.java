/*
 * Exposes cloud-delivered configuration values and a way to refresh them: scheduleConfigSync
 * enqueues a one-time ConfigJob that runs once a network connection is available, and that job
 * ends by calling sendUpdateBroadcast. Each instance is a lifecycle observer that registers its
 * receiver on resume and unregisters it on pause, so its listener hears updates only while the
 * owner is resumed. Reads go straight to SettingsStore through the static getValue methods.
 */
package kh.android.dir.settings.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import kh.android.dir.util.Logger;

public class CloudSettings implements LifecycleObserver {
    
    private static final String TAG = "CloudSettings";
    
    private LocalBroadcastManager broadcastManager;
    /**
     * Created once per instance so the same receiver object is both registered and unregistered;
     * it is handed this instance so it can reach the listener.
     */
    private BroadcastReceiver receiver = new ConfigReceiver(this);
    ConfigListener listener;
    
    public CloudSettings(Context context, ConfigListener listener) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
        this.listener = listener;
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void register() {
        try {
            // The action string must match the one sent in sendUpdateBroadcast or no update is
            // delivered.
            broadcastManager.registerReceiver(receiver, new IntentFilter("kh.android.dir.ACTION_CONFIG_UPDATE"));
        } catch (Throwable e) {
            Logger.error(TAG, "Register listener", e);
        }
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void unregister() {
        try {
            broadcastManager.unregisterReceiver(receiver);
        } catch (Throwable e) {
            Logger.error(TAG, "Unregister listener", e);
        }
    }
    
    public static String getValue(String name, String defVal) {
        return SettingsStore.get(name, defVal);
    }
    
    public static String getValue(String name) {
        // Passes null as the default.
        return getValue(name, null);
    }
    
    public static void scheduleConfigSync() {
        Logger.info(TAG, "init");
        Constraints.Builder constraints = new Constraints.Builder();
        constraints.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints networkConstraint = constraints.build();
        OneTimeWorkRequest syncWorkRequest =
                new OneTimeWorkRequest.Builder(ConfigJob.class)
                        .setConstraints(networkConstraint).build();
        // Each call enqueues a separate request, so calling this repeatedly can run the sync
        // several times.
        WorkManager.getInstance().enqueue(syncWorkRequest);
    }
    
    static void sendUpdateBroadcast(LocalBroadcastManager broadcastManager) {
        broadcastManager.sendBroadcast(new Intent("kh.android.dir.ACTION_CONFIG_UPDATE"));
    }
}
