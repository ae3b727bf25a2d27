/*
 * Static accessors for per-install values. Every preference read goes through the app's default
 * SharedPreferences, which AppHolder, SettingsInitializer and BillingUtils also use.
 */
package kh.android.dir;

import android.content.SharedPreferences;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import java.util.UUID;

import app.android.dir.R;
import kh.android.dir.settings.cloud.SettingsStore;

/**
 * Per-install values the application hands out: the user id (also the database password), the
 * release channel, the external storage root that rule folders are relative to, and the stores.
 */
public class DirConfig {
    private static final String KEY_USER_ID = "user_id";
    private static final String CHANNEL = "github";

    /**
     * Synchronized so that two first calls cannot each create and store a different UUID. apply()
     * updates the in-memory preferences at once, so later calls read the stored id even before the
     * disk write ends.
     */
    public static synchronized String getUserId() {
        SharedPreferences preferences = getPreferences();
        String id = preferences.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getDirPrefix() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(DirApplicationLike.getAppContext());
    }

    public static SettingsStore getSettings() {
        // SettingsStore's accessors are static, so this instance serves only as a handle.
        return SettingsStore.getInstance();
    }

    /** The server's base URL: the "server_url" preference when set, else the string resource. */
    public static String getServerUrl() {
        // Read on every call, so ApiClient.getService() sees a changed preference at its next
        // call.
        return getPreferences().getString("server_url",
                DirApplicationLike.getAppContext().getString(R.string.server_url));
    }
}
