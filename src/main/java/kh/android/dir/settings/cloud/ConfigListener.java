/*
 * Set on CloudSettings; ConfigReceiver calls it for each config-update broadcast.
 */
package kh.android.dir.settings.cloud;

/**
 * Told when a config sync has stored new values.
 */
public interface ConfigListener {
    void onConfigUpdated();
}
