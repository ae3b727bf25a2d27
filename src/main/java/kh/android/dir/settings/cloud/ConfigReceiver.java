/*
 * Broadcast receiver bound to one CloudSettings; it ignores the contents of the intent and only
 * forwards the event.
 */
package kh.android.dir.settings.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the config-update broadcast on to the listener of its CloudSettings.
 */
class ConfigReceiver extends BroadcastReceiver {
    private final CloudSettings settings;

    ConfigReceiver(CloudSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No listener may be set, in which case the broadcast is dropped.
        if (settings.listener != null) {
            settings.listener.onConfigUpdated();
        }
    }
}
