/*
 * Shows the developer preferences from R.xml.settings_developer and gives SettingsActivity its
 * screen title through TitledFragment.
 */
package kh.android.dir.settings.fragments;

import android.content.Context;
import android.os.Bundle;

import app.android.dir.R;
import kh.android.dir.theme.widget.ThemedPreferenceFragment;
import kh.android.dir.dialog.TitledFragment;

public class DeveloperSettingsFragment extends ThemedPreferenceFragment implements TitledFragment {

  @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.settings_developer);
  }

  @Override public String getTitle(Context context) {
    return context.getString(R.string.developer_options);
  }
}
