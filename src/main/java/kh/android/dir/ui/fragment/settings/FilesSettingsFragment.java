/*
 * Shows the file settings screen. A click on the replace-undo entry opens the replace list dialog.
 * Any other click on a keyed preference is also treated as handled here and never reaches the
 * superclass.
 */
package kh.android.dir.ui.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.preference.Preference;

import kh.android.dir.R;
import kh.android.dir.ui.fragment.ReplaceListFragment;
import kh.android.dir.ui.fragment.SettingsFragment;

public class FilesSettingsFragment extends SettingsFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_files);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        boolean res = false;
        if (preference.getKey() != null && !preference.getKey().isEmpty()) {
            switch (preference.getKey()) {
                case "key_replace_undo":
                    // Shown on the parent fragment manager under the tag "ReplaceList".
                    new ReplaceListFragment().show(getParentFragmentManager(), "ReplaceList");
                    break;
            }
            // Every keyed preference counts as handled
            res = true;
        }
        // Only preferences with no key or an empty key fall through to the superclass handler.
        return res || super.onPreferenceTreeClick(preference);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.settings_files);
    }
}
