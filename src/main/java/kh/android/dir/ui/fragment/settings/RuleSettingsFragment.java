/*
 * Shows the rule settings screen. While the app is not unlocked, three switches are disabled when
 * the screen is built. Clicks open the rule management activity or confirm that uninstall cleaning
 * is on. Every keyed click counts as handled without reaching the superclass.
 */
package kh.android.dir.ui.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import kh.android.dir.R;
import kh.android.dir.ui.activities.RuleUpdateActivity;
import kh.android.dir.ui.fragment.SettingsFragment;
import kh.android.dir.util.Prefs;

public class RuleSettingsFragment extends SettingsFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_rules);

        // The unlock state is read only when the preferences are created, so a change takes effect
        // the next time the screen is built.
        if (!Prefs.isUnlocked()) {
            findPreference("auto_check_rule_update").setEnabled(false);
            findPreference("skip_empty_folder").setEnabled(false);
            findPreference("enable_uninstall_clean").setEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        boolean res = false;
        if (preference.getKey() != null && !preference.getKey().isEmpty()) {
            switch (preference.getKey()) {
                case "key_manage_rule":
                    // Opens RuleUpdateActivity from the hosting activity.
                    Intent intent = new Intent(getActivity(), RuleUpdateActivity.class);
                    startActivity(intent);
                    break;
                case "enable_uninstall_clean":
                    // Shows the toast only when the switch is on. The click counts as
                    // handled either way.
                    if (((SwitchPreferenceCompat) findPreference("enable_uninstall_clean")).isChecked()) Toast.makeText(getActivity(), R.string.uninstall_clean_enabled, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Every keyed preference counts as handled
            res = true;
        }
        // Preferences with no key or an empty key go to the superclass.
        return res || super.onPreferenceTreeClick(preference);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.settings_rules);
    }
}
