package kh.android.dir.theme.widget;

import androidx.preference.PreferenceFragmentCompat;

/**
 * The base of the settings pages: a preference page in the app's theme (its activity's).
 */
public abstract class ThemedPreferenceFragment extends PreferenceFragmentCompat {
}
