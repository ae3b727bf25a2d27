/*
 * Main settings screen loaded from R.xml.settings. It hides the unlock entry once Prefs reports
 * the app unlocked. Clicks are routed by preference key to launch feedback, open the beta page or
 * start the purchase activity. Every click is then still passed to the default handling.
 */
package kh.android.dir.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;

import app.android.dir.R;
import kh.android.dir.theme.widget.ThemedPreferenceFragment;
import kh.android.dir.ui.activities.IabActivity;
import kh.android.dir.dialog.TitledFragment;
import kh.android.dir.util.Prefs;
import kh.android.dir.util.SupportUtils;
import kh.android.dir.util.Logger;

public class MainSettingsFragment extends ThemedPreferenceFragment implements TitledFragment {

  private static final String TAG = "SettingsMain";

  @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.settings);
    if (Prefs.isUnlocked()) {
      // Once unlocked, the purchase entry is removed from the screen so it is no longer offered.
      getPreferenceScreen().removePreference(findPreference("key_unlock_full"));
    }
  }

  @Override public boolean onPreferenceTreeClick(Preference preference) {
    String key = preference.getKey();
    Logger.info(TAG, "onPreferenceTreeClick -> " + key);
    // The guard is needed because switching on a null String throws NullPointerException; empty
    // keys also go straight to the default handling.
    if (key == null || key.isEmpty()) return super.onPreferenceTreeClick(preference);
    switch (preference.getKey()) {
      case "key_contact":
        // The feedback intent combines the feedback title, the collected device info and a single
        // recipient address.
        SupportUtils.IntentLauncher.start(getActivity(),
            SupportUtils.buildFeedbackIntent(getString(R.string.feedback_apps_title),
                SupportUtils.collectDeviceInfo(getActivity()), new String[]{"support@vendor.example"}), true);
        break;
      case "key_beta":
        SupportUtils.IntentLauncher.start(getActivity(),
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://beta.vendor.example/")), true);
        break;
      case "key_unlock_full":
        startActivity(new Intent(getActivity(), IabActivity.class));
        break;
    }
    // Default handling runs after every key, including the ones handled above, and its result
    // decides whether the click counts as consumed.
    return super.onPreferenceTreeClick(preference);
  }

  @Override public String getTitle(Context context) {
    return context.getString(R.string.action_settings);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }
}
