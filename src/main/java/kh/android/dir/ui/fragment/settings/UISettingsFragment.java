/*
 * Shows the interface settings screen. It ends the whole process shortly after the language
 * preference changes. Other preferences use the default handling.
 */
package kh.android.dir.ui.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;

import androidx.preference.Preference;

import kh.android.dir.R;
import kh.android.dir.ui.fragment.SettingsFragment;

public class UISettingsFragment extends SettingsFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_ui);
        findPreference("key_language").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Kill the process shortly after the new value is accepted
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(500);
                        // Kills the process by its own pid; System.exit is called after it in case
                        // the kill has not yet ended the process.
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                }).start();
                return true;
            }
        });
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.settings_interface);
    }
}
