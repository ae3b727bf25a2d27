/*
 * Shows the top-level settings screen and opens outside pages or the purchase screen from its
 * entries. The unlock entry is removed once the app is unlocked. Each click is dispatched on the
 * preference key, and every path still returns the superclass result.
 */
package kh.android.dir.ui.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.preference.Preference;

import kh.android.dir.R;
import kh.android.dir.settings.cloud.CloudSettings;
import kh.android.dir.ui.activities.IabActivity;
import kh.android.dir.ui.fragment.SettingsFragment;
import kh.android.dir.util.Logger;
import kh.android.dir.util.Prefs;
import kh.android.dir.util.SupportUtils;

public class SettingsMainFragment extends SettingsFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_main);
        // Removing the entry means an unlocked user never reaches the IabActivity case below.
        if (Prefs.isUnlocked()) {
            getPreferenceScreen().removePreference(findPreference("key_unlock_full"));
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        Logger.debug("SettingsMain", "onPreferenceTreeClick -> " + preference.getKey());
        if (preference.getKey() != null && !preference.getKey().isEmpty()) {
            switch (preference.getKey()) {
                case "key_contact":
                    // The target URI is read from CloudSettings at click time, so it follows the
                    // current cloud value for "MAIL".
                    SupportUtils.IntentLauncher.start(getContext(), new Intent(Intent.ACTION_VIEW,
                            Uri.parse(CloudSettings.getValue("MAIL"))), true);
                    break;
                case "key_beta":
                    // Opens a fixed beta sign-up page in a viewer app.
                    SupportUtils.IntentLauncher.start(getContext(), new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://beta.example/join")), true);
                    break;
                case "key_unlock_full":
                    startActivity(new Intent(getContext(), IabActivity.class));
                    break;
            }
        }
        // Unlike the file and rule screens, clicks here are never marked as handled locally, so
        // the superclass decides the return value.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.settings_title);
    }
}
