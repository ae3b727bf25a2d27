/*
 * Bridges preference changes to a listener. start() registers a preference listener and reports at
 * once, stop() unregisters it, and in between only changes to the accent-colour key reach the
 * listener.
 */
package kh.android.dir.main;

import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kh.android.dir.DirConfig;
import kh.android.dir.core.AppHolder;

/**
 * Tells its listener of the accent colour when the observed lifecycle starts and of each change
 * while it is started.
 */
public class AccentObserver implements LifecycleObserver {
    public interface Listener {
        void onAccentChanged();
    }

    private final Listener listener;
    /**
     * Kept in a field because SharedPreferences holds registered listeners weakly; an unreferenced
     * lambda could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public AccentObserver(Listener listener) {
        this.listener = listener;
        preferenceListener = (preferences, key) -> {
            if (AppHolder.KEY_ACCENT_COLOR.equals(key)) listener.onAccentChanged();
        };
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
        DirConfig.getPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
        // Called even without a change, so a colour changed while stopped is picked up at the next
        // start.
        listener.onAccentChanged();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        DirConfig.getPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
}
